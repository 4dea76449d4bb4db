/*
 * Holds one ORDER BY item immutably and renders it back as SQL text.
 */
package GalriZa;

/**
 * An ORDER BY item, expression [DESC] [NULLS FIRST | NULLS LAST].
 */
public class OrderItem {
    private final Expression expression;
    private final SortDirection direction;
    private final boolean nullsFirst;
    private final boolean nullsLast;

    public OrderItem(Expression expression, SortDirection direction, boolean nullsFirst, boolean nullsLast) {
        this.expression = expression;
        this.direction = direction;
        this.nullsFirst = nullsFirst;
        this.nullsLast = nullsLast;
    }

    public Expression getExpression() {
        return expression;
    }

    public SortDirection getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        // Ascending adds no word, and when both null flags are set only NULLS FIRST prints, since
        // it is tested first; e.g. price with Desc and nullsLast gives "price DESC NULLS LAST".
        return expression + (direction == SortDirection.Desc ? " DESC" : "") + (nullsFirst ? " NULLS FIRST" : nullsLast ? " NULLS LAST" : "");
    }
}
