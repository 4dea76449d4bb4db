package GalriZa;

/**
 * The size argument of QueryExecutor.executeQuery.
 */
public class QueryFlags {
    /** A negative size asks for the columns without rows. */
    public static boolean isSchemaOnly(int size) {
        // Zero and positive sizes both ask for rows.
        return size < 0;
    }
}
