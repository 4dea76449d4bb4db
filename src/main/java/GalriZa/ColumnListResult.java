package GalriZa;

/**
 * The columns of a table, as a result.
 */
public class ColumnListResult {
    /**
     * The array is kept as given, not copied.
     */
    final ColumnMetadata[] columns;

    public ColumnListResult(ColumnMetadata[] columns) {
        this.columns = columns;
    }
}
