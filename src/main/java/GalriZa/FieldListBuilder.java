/*
 * Gathers the database, the table name and the per-table column schema of a COM_FIELD_LIST through
 * setters; build then looks the table up.
 */
package GalriZa;

import java.util.List;
import java.util.Map;

/**
 * Collects the database, table and schema of a COM_FIELD_LIST and builds its FieldListRequest.
 */
final class FieldListBuilder {
    private String database;
    private String table;
    private Map<String, List<ColumnMetadata>> schema;

    FieldListBuilder(ServerConnection connection) {
    }

    void setDatabase(String database) {
        this.database = database;
    }

    void setTable(String table) {
        this.table = table;
    }

    void setSchema(Map<String, List<ColumnMetadata>> schema) {
        this.schema = schema;
    }

    /**
     * setSchema must be called before this, since schema is dereferenced here. A table absent from
     * the map gives null columns, and FieldListResponse answers those with the no-such-table
     * error.
     */
    FieldListRequest build() {
        return new FieldListRequest(database, table, schema.get(table));
    }
}
