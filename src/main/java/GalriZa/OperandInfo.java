package GalriZa;

/**
 * One side of a comparison QueryBuilder translates: the column, or the literal's text.
 */
public class OperandInfo {
    public ColumnMetadata column;
    /**
     * On the column side this holds the column's name (see QueryHelper.resolveOperands).
     */
    public String text;

    public String getValue() {
        return text;
    }

    public ColumnMetadata getColumn() {
        return column;
    }
}
