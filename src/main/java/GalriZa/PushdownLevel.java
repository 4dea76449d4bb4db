package GalriZa;

/**
 * A pushdown level, named by its text.
 */
class PushdownLevel {
    /**
     * With no equals or hashCode, two levels match as Hashtable keys only if they are the same
     * instance.
     */
    private final String name;

    PushdownLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
