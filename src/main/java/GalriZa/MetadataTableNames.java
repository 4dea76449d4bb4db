package GalriZa;

/**
 * The names of the built-in metadata tables (sys_..., see SystemTables).
 */
public class MetadataTableNames {
    /** One row per table and view (LISTOBJECTS). */
    public static final String TABLES = "sys_tables";
    /** One row per column of a table (LISTFIELDS). */
    public static final String COLUMNS = "sys_tablecolumns";

    /** Whether a query of this table records its row count: the tables and columns lists do. */
    public static boolean tracksRowCount(String table) {
        // The match ignores case; any other table name gives false.
        return TABLES.equalsIgnoreCase(table) || COLUMNS.equalsIgnoreCase(table);
    }
}
