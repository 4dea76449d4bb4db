package GalriZa;

/**
 * A condition the service can't evaluate: the SELECT action applies it to each row.
 */
public class DeferredClause {
    private final Expression clause;
    /**
     * Package-private and read directly: the class gives no getter for it.
     */
    final ClausePart part;

    public DeferredClause(Expression clause, ClausePart part) {
        this.clause = clause;
        this.part = part;
    }

    public Expression getClause() {
        return clause;
    }
}
