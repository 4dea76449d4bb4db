package GalriZa;

/**
 * A condition: a comparison, or an AND / OR of two conditions.
 */
public abstract class Criteria extends Expression {
    private final Expression left;
    private final Expression right;

    /**
     * Package-private, so only classes in this package can extend Criteria.
     */
    Criteria(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Expression getRight() {
        return right;
    }
}
