package GalriZa;

/**
 * Writes elements of the SQL tree as SQL text.
 */
class SqlWriter {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    private static final SqlWriter DEFAULT = new SqlWriter();

    static SqlWriter getDefault() {
        return DEFAULT;
    }

    /** The SQL of an expression or statement; null for anything else. */
    String toSql(Object element) {
        // Any other kind of element gives null, which callers take as having no SQL to show.
        return element instanceof Expression || element instanceof SqlStatement ? element.toString() : null;
    }
}
