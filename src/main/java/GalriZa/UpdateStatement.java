package GalriZa;

/**
 * UPDATE table SET column = value, ... [WHERE criteria].
 */
public class UpdateStatement extends SqlStatement {
    /**
     * The parsed SET list and WHERE become the statement's items and condition.
     */
    public UpdateStatement(TableReference table, ItemList<ColumnItem> set, Criteria where) {
        setFrom(table);
        setItems(set);
        setWhere(where);
    }

    /** The source query of the update; the parsed grammar has none, so null. */
    public QueryStatement getSourceQuery() {
        return null;
    }

    @Override
    public String toString() {
        // Rebuilds the SQL text from its parts, the WHERE part coming from whereText().
        return "UPDATE " + getFrom() + " SET " + join(getItems()) + whereText();
    }
}
