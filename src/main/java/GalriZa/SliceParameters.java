package GalriZa;

/**
 * A SliceGrouper's parameters: the value lists of the slices and the column they are matched on.
 */
public class SliceParameters extends GroupParameters {
    private final String[][] slices;
    private final SqlElement sliceField;

    public SliceParameters(String[][] slices, SqlElement sliceField) {
        // The arrays are kept as given, not copied; getSlices returns this same array to callers.
        this.slices = slices;
        this.sliceField = sliceField;
    }

    public String[][] getSlices() {
        return slices;
    }

    public SqlElement getSliceField() {
        return sliceField;
    }
}
