package GalriZa;

/**
 * The aggregators registered for an aggregate's groups, by index.
 */
public class AggregatorList extends ItemList<Aggregator> {
    public Object getAt(int index) {
        // Returns the Aggregator typed as Object; callers cast it back.
        return items.get(index);
    }
}
