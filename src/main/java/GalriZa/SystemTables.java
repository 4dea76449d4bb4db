package GalriZa;

/**
 * The built-in metadata tables, which have no column metadata.
 */
public class SystemTables {
    /** The metadata tables are the ones named sys_..., ignoring case. */
    public static boolean isSystemTable(String table, OptimizeOptions options) {
        // A null name is never a system table. "SYS_x" matches as well as "sys_x".
        return table != null && table.regionMatches(true, 0, "sys_", 0, 4);
    }
}
