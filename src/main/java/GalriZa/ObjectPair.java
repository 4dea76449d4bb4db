package GalriZa;

/**
 * Two objects and a number telling what kind of pair they make.
 */
class ObjectPair {
    public final Object first;
    public final Object second;
    /**
     * 0 until setKind is called.
     */
    public int kind;

    ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    void setKind(int kind) {
        this.kind = kind;
    }
}
