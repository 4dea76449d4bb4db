package GalriZa;

/**
 * A pushdown level, named by its text.
 */
class rpb {
    private final String name;

    rpb(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
