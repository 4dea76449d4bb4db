package GalriZa;

/**
 * What the rewriters learn about tables: their columns and the default catalog and schema.
 */
public interface MetadataSource {
    /**
     * The columns of one table, found by catalog, schema and name.
     */
    ColumnMetadata[] getColumns(String catalog, String schema, String table) throws Exception;

    String getDefaultCatalog();

    String getDefaultSchema();
}
