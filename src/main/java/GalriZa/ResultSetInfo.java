package GalriZa;

/**
 * A result set, as far as a trace describes it: its columns.
 */
class ResultSetInfo {
    private final ResultColumn[] columns;

    ResultSetInfo(ResultColumn... columns) {
        // The varargs array is kept, and getColumns returns that same array.
        this.columns = columns;
    }

    ResultColumn[] getColumns() {
        return columns;
    }
}
