package GalriZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A table's columns as LISTFIELDS gives them, and the lookups of a table's LISTOBJECTS row and
 * columns for an action.
 */
public class TableMetadata {
    /**
     * TYPES and SQL_TYPES are parallel: the position of a type name picks its java.sql.Types code,
     * so keep both lists in the same order.
     */
    private static final List<String> TYPES = List.of("string", "integer", "long", "decimal", "double", "boolean", "date", "datetime");
    private static final int[] SQL_TYPES = { Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.DOUBLE, Types.BOOLEAN,
            Types.DATE, Types.TIMESTAMP };
    private final ColumnMetadata[] columns;

    public TableMetadata(ColumnMetadata[] columns) {
        this.columns = columns;
    }

    /** Runs LISTFIELDS (fields) or LISTOBJECTS for one table on the context's connection. */
    private static List<PropertySet> list(ExecutionContext context, String table, boolean fields) throws ProviderException {
        List<PropertySet> rows = new ArrayList<PropertySet>();
        // A fresh context scoped to this one table, whose output rows are gathered into the list
        // instead of being sent on.
        ExecutionContext run = new ExecutionContext(context.getSettings(), Collections.singletonMap("tablename", table), rows::add);
        if (fields) {
            new JsonTableMetadata().describeTable(run);
        } else {
            new RestMetadataLoader().execute(run);
        }
        return rows;
    }

    /** The table's columns: each LISTFIELDS row with its type, key flag and other values as properties. */
    public static TableMetadata forTable(ExecutionContext context, String table) throws ProviderException {
        List<ColumnMetadata> result = new ArrayList<ColumnMetadata>();
        for (PropertySet row : list(context, table, true)) {
            // The type name is lower-cased before lookup. An unknown or missing name maps to
            // VARCHAR.
            int type = TYPES.indexOf(StringUtil.toLowerCase(row.getValue("DataTypeName")));
            ColumnMetadata column = new ColumnMetadata(row.getValue("ColumnName"), type < 0 ? Types.VARCHAR : SQL_TYPES[type]);
            // A missing or unreadable IsKey means the column is not a key.
            column.key = StringUtil.toBoolean(row.getValue("IsKey"), false);
            column.tableName = table;
            // Every value of the row is copied as a property, including ColumnName and
            // DataTypeName.
            for (String name : row.getKeys("*")) {
                column.properties.put(name, row.getValue(name));
            }
            result.add(column);
        }
        return new TableMetadata(result.toArray(new ColumnMetadata[0]));
    }

    /** The table's LISTOBJECTS row; a table not listed gives null, or with required an error. */
    public static ResourceConfig getTableInfo(ExecutionContext context, String table, boolean required) throws ProviderException {
        for (PropertySet row : list(context, table, false)) {
            // Only a row whose TableName matches is taken, ignoring case, and the first match
            // wins.
            if (StringUtil.equalsIgnoreCase(row.getValue("TableName"), table)) {
                return new ResourceConfig(row);
            }
        }
        if (!required) {
            return null;
        }
        // Same code as a missing stored procedure, 393220.
        throw ErrorFactory.create(new ErrorInfo(ErrorCategory.METADATA, 393220, "A table could not be found that matches {0}.", table));
    }

    /** Writes one output row per result: its key columns first, then its other values. */
    public static void writeResults(ColumnMetadata[] keys, DataAccess output, Vector<PropertySet> results) throws Exception {
        for (PropertySet result : results) {
            PropertySet row = new PropertySet();
            for (ColumnMetadata key : keys) {
                // Key columns are set first. Every value of the result, keys included, follows.
                row.set(key.getName(), result.getValue(key.getName()));
            }
            for (String name : result.getKeys("*")) {
                row.set(name, result.getValue(name));
            }
            output.writeRow(row);
        }
    }

    public ColumnMetadata[] getColumns() {
        return columns;
    }

    public ColumnMetadata getColumn(String name) throws ProviderException {
        // An unknown name is an error here, whereas find alone gives null.
        if (find(name) == null) {
            throw ErrorFactory.createFormatted(393221, ErrorCategory.SQL, "The column {0} was not found.", name);
        }
        return find(name);
    }

    private ColumnMetadata find(String name) {
        for (ColumnMetadata column : columns) {
            // Names match ignoring case, and the first match wins.
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    public String getColumnName(int index) {
        // index is 0-based. An index out of range throws ArrayIndexOutOfBoundsException.
        return columns[index].getName();
    }

    /** Whether a column has this name; the table is not checked, since these are one table's columns. */
    public boolean hasColumn(String name, String table) {
        // The table argument is not read.
        return find(name) != null;
    }
}
