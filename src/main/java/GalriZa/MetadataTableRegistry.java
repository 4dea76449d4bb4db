package GalriZa;

/**
 * Makes the built-in metadata tables by name.
 */
public class MetadataTableRegistry {
    /** The tables list or the columns list; any other name is an error. */
    public MetadataTable createTable(String catalog, String schema, String table, MetadataOptions options) throws Exception {
        // Names match regardless of case; the table made keeps the constant's spelling.
        if (StringUtil.equalsIgnoreCase(table, MetadataTableNames.TABLES)) {
            return new MetadataTable(MetadataTableNames.TABLES, false, options, "BaseCatalogName", "BaseSchemaName", "TableName",
                    "TableType", "Description", "IsInsertable", "IsUpdateable", "IsDeletable");
        }
        if (StringUtil.equalsIgnoreCase(table, MetadataTableNames.COLUMNS)) {
            return new MetadataTable(MetadataTableNames.COLUMNS, true, options, "BaseCatalogName", "BaseSchemaName", "TableName",
                    "ColumnName", "DataTypeName", "IsKey", "IsReadOnly", "ColumnSize", "Description");
        }
        throw ErrorFactory.createFormatted(393220, ErrorCategory.METADATA, "{0} is not a metadata table.", table);
    }
}
