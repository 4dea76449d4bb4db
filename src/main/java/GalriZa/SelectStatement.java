package GalriZa;

/**
 * SELECT items [FROM chain] [WHERE criteria] [ORDER BY items].
 */
public class SelectStatement extends QueryStatement {
    private boolean wildcard;

    public SelectStatement(TableReference from) {
        // from may be null, and toString then omits FROM.
        setFrom(from);
    }

    /** Whether the select list has a plain *. */
    public boolean isWildcard() {
        return wildcard;
    }

    public void setWildcard(boolean wildcard) {
        this.wildcard = wildcard;
    }

    /** Makes the select list the one unnamed expression. */
    public void setExpression(Expression expression) {
        // The new list replaces every earlier item. wildcard is left as it was.
        ItemList<ColumnItem> items = new ItemList<ColumnItem>();
        items.add(new ExpressionColumn(null, expression));
        setItems(items);
    }

    @Override
    public String toString() {
        // The clause order is fixed: items, FROM, WHERE, ORDER BY. orderText brings its own
        // leading space.
        return "SELECT " + join(getItems()) + (getFrom() == null ? "" : " FROM " + getFrom()) + whereText() + orderText();
    }
}
