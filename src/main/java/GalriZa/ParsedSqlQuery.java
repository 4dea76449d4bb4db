package GalriZa;

/**
 * A query parsed from SQL text.
 */
public class ParsedSqlQuery extends ParsedQuery {
    /**
     * This adds nothing to ParsedQuery, which keeps both connection and sql.
     */
    public ParsedSqlQuery(ProviderConnection connection, SqlQuery sql) {
        super(connection, sql);
    }
}
