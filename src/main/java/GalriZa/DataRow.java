package GalriZa;

/**
 * A row to group: a value of a column.
 */
public class DataRow {
    private final SqlElement column;
    private final Object value;

    /**
     * Both fields are final, so the references never change after construction.
     */
    public DataRow(SqlElement column, Object value) {
        this.column = column;
        this.value = value;
    }

    public SqlElement getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }
}
