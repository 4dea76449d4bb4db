package GalriZa;

/**
 * Evaluates a query's conditions on result rows, locally (see QueryHelper.evaluate).
 */
public class QueryEvaluator {
    /** Whether the row satisfies where; no WHERE holds for every row. */
    public boolean matches(Criteria where, PropertySet row) throws ProviderException {
        return where == null || "true".equals(QueryHelper.evaluate(where, row));
    }
}
