package GalriZa;

/**
 * UPDATE table SET column = value, ... [WHERE criteria].
 */
public class gub extends SqlStatement {
    public gub(TableReference table, ItemList<ColumnItem> set, Criteria where) {
        setFrom(table);
        setItems(set);
        setWhere(where);
    }

    /** The source query of the update; the parsed grammar has none, so null. */
    public QueryStatement d() {
        return null;
    }

    @Override
    public String toString() {
        return "UPDATE " + getFrom() + " SET " + join(getItems()) + whereText();
    }
}
