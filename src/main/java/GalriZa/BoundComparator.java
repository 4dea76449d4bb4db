package GalriZa;

import java.sql.Types;

/**
 * Orders the literal bounds of two comparisons on one column, for the merge rules of
 * RangeCriteriaOptimizer.
 */
public abstract class BoundComparator {
    enum Order { GREATER, EQUAL, LESS, NOT_COMPARABLE }

    /** Whether the literals are read as the column's type rather than as their own. */
    protected boolean allowConversion;
    /** Whether NULL equals NULL. */
    protected boolean allowNulls;

    /**
     * Compares two literal ValueNodes as numbers, dates or text: by the column's java.sql.Types code,
     * or by their own type without conversion or for the code -99 (no metadata).
     */
    protected Order compare(Expression a, Expression b, int columnType) throws Exception {
        // Both sides must be ValueNode; any other expression throws ClassCastException.
        LiteralValue x = ((ValueNode) a).getValue();
        LiteralValue y = ((ValueNode) b).getValue();
        if (x.getType() == ValueType.NULL || y.getType() == ValueType.NULL) {
            // With allowNulls, NULL equals only NULL; NULL against a value is never comparable.
            return allowNulls && x.getType() == y.getType() ? Order.EQUAL : Order.NOT_COMPARABLE;
        }
        if (!allowConversion && x.getType() != y.getType()) {
            return Order.NOT_COMPARABLE;
        }
        // Differing types only get this far with conversion on; without column metadata (-99) they
        // compare as text.
        ValueType kind = allowConversion && columnType != -99 ? typeOf(columnType) : x.getType() == y.getType() ? x.getType() : ValueType.STRING;
        // Numbers compare by value, so 1.0 equals 1; text compares by UTF-16 code and is
        // case-sensitive.
        int c = kind == ValueType.NUMBER ? Converter.toDecimal(x.getText()).compareTo(Converter.toDecimal(y.getText()))
                : kind == ValueType.DATETIME ? DateValue.parse(x.getText(), true, true).toLocalDateTime()
                        .compareTo(DateValue.parse(y.getText(), true, true).toLocalDateTime())
                : x.getText().compareTo(y.getText());
        return c > 0 ? Order.GREATER : c < 0 ? Order.LESS : Order.EQUAL;
    }

    private static ValueType typeOf(int columnType) {
        switch (columnType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.FLOAT:
            case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return ValueType.NUMBER;
            case Types.DATE: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return ValueType.DATETIME;
            default:
                // Any other type code, CHAR and VARCHAR included, compares as text.
                return ValueType.STRING;
        }
    }

    /** Whether criteria1 replaces criteria2 when both are joined by combineWayHint. */
    public abstract boolean compareBounds(ComparisonCriteria criteria1, ComparisonCriteria criteria2, int columnType,
            LogicalOperator combineWayHint) throws Exception;
}
