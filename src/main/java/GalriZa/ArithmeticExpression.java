/*
 * A binary arithmetic node of the expression tree, printed back as SQL text with nested arithmetic
 * operands in parentheses.
 */
package GalriZa;

/**
 * left operator right for the operators + - * / %.
 */
public class ArithmeticExpression extends Expression {
    private final Expression left;
    private final char operator;
    private final Expression right;

    public ArithmeticExpression(Expression left, char operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public char getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public String toString() {
        return text(left) + " " + operator + " " + text(right);
    }

    private static String text(Expression side) {
        // Only nested arithmetic is wrapped, so (a + b) * c prints as "(a + b) * c" whatever the
        // precedence; String.valueOf prints a null side as null.
        return side instanceof ArithmeticExpression ? "(" + side + ")" : String.valueOf(side);
    }
}
