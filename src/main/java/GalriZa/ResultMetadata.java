package GalriZa;

/**
 * The columns of a result: their names and metadata.
 */
public class ResultMetadata {
    public final String[] columnNames;
    public final ColumnMetadata[] columns;

    public ResultMetadata(ColumnMetadata[] columns) {
        this.columns = columns;
        // columnNames[i] is columns[i].getName() as it was read at construction.
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].getName();
        }
    }
}
