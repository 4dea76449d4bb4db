package GalriZa;

/**
 * DELETE FROM table [WHERE criteria].
 */
public class DeleteStatement extends SqlStatement {
    public DeleteStatement(TableReference table, Criteria where) {
        setFrom(table);
        setWhere(where);
    }

    /** The source query of the delete; the parsed grammar has none, so null. */
    public QueryStatement getSourceQuery() {
        return null;
    }

    @Override
    public String toString() {
        // Nothing separates the table from whereText(), so that text must carry its own leading
        // space.
        return "DELETE FROM " + getFrom() + whereText();
    }
}
