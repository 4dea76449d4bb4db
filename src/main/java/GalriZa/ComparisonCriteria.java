/*
 * A comparison node: its operands are held by Criteria and its operator here, and it is printed
 * back as SQL.
 */
package GalriZa;

/**
 * left operator right, e.g. x > 5.
 */
public class ComparisonCriteria extends Criteria {
    private final ComparisonOperator operator;

    public ComparisonCriteria(Expression left, ComparisonOperator operator, Expression right) {
        super(left, right);
        this.operator = operator;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        // operator.sql rather than the constant's name, so BIGGER_EQUAL prints as x >= 5.
        return getLeft() + " " + operator.sql + " " + getRight();
    }
}
