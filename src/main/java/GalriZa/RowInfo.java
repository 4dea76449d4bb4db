package GalriZa;

/**
 * A row of a table hierarchy by its 1-based number.
 */
public class RowInfo {
    private final long number;

    /**
     * Stored without a range check.
     */
    public RowInfo(long number) {
        this.number = number;
    }

    public long getNumber() {
        return number;
    }
}
