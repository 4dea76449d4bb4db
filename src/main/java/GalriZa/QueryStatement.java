package GalriZa;

/**
 * A query: a SELECT or a UNION of queries, with its ORDER BY.
 */
public abstract class QueryStatement extends SqlStatement {
    private final ItemList<OrderItem> orderItems = new ItemList<OrderItem>();

    /** The ORDER BY items; the list itself, so items added to it apply. */
    public ItemList<OrderItem> getOrderItems() {
        return orderItems;
    }

    /** The name of the FROM table, or null without FROM. */
    public String getTableName() {
        // A SELECT without FROM gives null here.
        return getFrom() == null ? null : getFrom().getName();
    }

    String orderText() {
        // With no items the text is empty. Otherwise its leading space lets it follow the WHERE
        // text directly.
        return orderItems.isEmpty() ? "" : " ORDER BY " + join(orderItems);
    }
}
