/*
 * Holds the list of DataRows a RowGrouper reads, exactly as it was passed in.
 */
package GalriZa;

/**
 * The rows a RowGrouper groups.
 */
public class GroupSource {
    private final ItemList<DataRow> items;

    public GroupSource(ItemList<DataRow> items) {
        this.items = items;
    }

    public ItemList<DataRow> getItems() {
        return items;
    }
}
