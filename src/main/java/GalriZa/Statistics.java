package GalriZa;

/**
 * Counts of a connection's last query.
 */
public class Statistics {
    /**
     * Zero until setRowCount is called. Code in the package reads it directly.
     */
    int rowCount;

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
