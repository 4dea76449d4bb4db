package GalriZa;

import java.util.List;

/**
 * What COM_FIELD_LIST asks for, with the table's columns (null for a table the database does not have).
 */
record FieldListRequest(String database, String table, List<ColumnMetadata> columns) {
}
