package GalriZa;

/**
 * A group's running aggregate value and the number of values folded into it.
 */
public class Aggregator extends Value {
    /**
     * Starts at 0 and only grows; nothing here resets it.
     */
    private long count;

    public void setValue(Object value) {
        this.value = value;
    }

    public void incrementCount() {
        count++;
    }

    public long getCount() {
        return count;
    }
}
