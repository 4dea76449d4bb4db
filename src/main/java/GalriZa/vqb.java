package GalriZa;

/**
 * Writes elements of the SQL tree as SQL text.
 */
class vqb {
    private static final vqb DEFAULT = new vqb();

    static vqb c() {
        return DEFAULT;
    }

    /** The SQL of an expression or statement; null for anything else. */
    String a(Object element) {
        return element instanceof Expression || element instanceof SqlStatement ? element.toString() : null;
    }
}
