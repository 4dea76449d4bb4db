package GalriZa;

/**
 * Evaluates a query's conditions on result rows, locally (see QueryHelper.evaluate).
 */
public class QueryEvaluator {
    /** Whether the rowNumber-th row satisfies the condition; no condition holds for every row. */
    public boolean matches(Expression where, PropertySet row, long rowNumber) throws ProviderException {
        // Only the text "true" passes, so a NULL or false result rejects the row.
        return where == null || "true".equals(QueryHelper.evaluate(where, row, rowNumber));
    }
}
