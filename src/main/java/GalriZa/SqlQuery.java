package GalriZa;

/**
 * A statement parsed from SQL text by SqlParser.
 */
public class SqlQuery {
    private final SqlStatement statement;

    SqlQuery(SqlStatement statement) {
        this.statement = statement;
    }

    /**
     * Returns the same tree each call, so changes to it are seen by every holder.
     */
    public SqlStatement getStatement() {
        return statement;
    }

    /** The statement's FROM (or target) table. */
    public TableReference getSource() {
        return statement.getFrom();
    }
}
