package GalriZa;

/**
 * Answers queries: a table's columns, and the result of a parsed query.
 */
public interface QueryExecutor {
    /**
     * Returns ColumnMetadata for the tables that match catalog, schema, table and types.
     */
    ColumnMetadata[] findTables(String catalog, String schema, String table, String types) throws Exception;

    /** size: see QueryFlags. */
    QueryResult executeQuery(ParsedQuery query, QueryParameters parameters, int size) throws Exception;
}
