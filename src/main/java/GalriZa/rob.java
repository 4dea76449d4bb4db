package GalriZa;

/**
 * A result set, as far as a trace describes it: its columns.
 */
class rob {
    private final vmb[] columns;

    rob(vmb... columns) {
        this.columns = columns;
    }

    vmb[] k() {
        return columns;
    }
}
