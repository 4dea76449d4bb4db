package GalriZa;

/**
 * left AND right, or left OR right.
 */
public class CompositeCriteria extends Criteria {
    private final LogicalOperator operator;

    public CompositeCriteria(Expression left, LogicalOperator operator, Expression right) {
        super(left, right);
        this.operator = operator;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        // Whatever the constant's case, AND or OR is written in capitals.
        return text(getLeft()) + " " + operator.name().toUpperCase() + " " + text(getRight());
    }

    /** A side under the other operator is put in parentheses. */
    private String text(Expression side) {
        // The same operator needs no parentheses: a AND b AND c. A mix keeps its grouping: a AND
        // (b OR c).
        return side instanceof CompositeCriteria && ((CompositeCriteria) side).operator != operator ? "(" + side + ")" : String.valueOf(side);
    }
}
