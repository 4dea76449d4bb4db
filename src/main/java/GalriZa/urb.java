package GalriZa;

/**
 * DELETE FROM table [WHERE criteria].
 */
public class urb extends SqlStatement {
    public urb(TableReference table, Criteria where) {
        setFrom(table);
        setWhere(where);
    }

    /** The source query of the delete; the parsed grammar has none, so null. */
    public QueryStatement d() {
        return null;
    }

    @Override
    public String toString() {
        return "DELETE FROM " + getFrom() + whereText();
    }
}
