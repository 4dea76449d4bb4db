package GalriZa;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.function.Consumer;

/**
 * Reads comparisons for QueryBuilder, and evaluates expressions on result rows for what the service
 * can't evaluate.
 */
public class QueryHelper {
    /**
     * For a column compared with a literal, fills left with the column and its name and right with
     * the literal's text; anything else gives false.
     */
    public static boolean resolveOperands(ComparisonCriteria criteria, OperandInfo left, OperandInfo right, TableMetadata metadata,
            ComparisonOperator op, Object parameters) throws ProviderException {
        // Only a column on the left and a literal on the right match; the reversed form 5 = col
        // gives false.
        if (!(criteria.getLeft() instanceof ColumnReference) || !(criteria.getRight() instanceof ValueNode)) {
            return false;
        }
        // metadata must know the column, since its name is read next. op and parameters are not
        // read.
        left.column = metadata.getColumn(((ColumnReference) criteria.getLeft()).getName());
        left.text = left.column.getName();
        readValue((ValueNode) criteria.getRight(), right);
        return true;
    }

    /** The literal's text; "" for NULL or an unbound parameter. */
    public static void readValue(ValueNode value, OperandInfo out) {
        // NULL and an unbound parameter both give "", so "" alone can't tell them apart from an
        // empty literal.
        out.text = value.getValue() == null || value.getValue().getText() == null ? "" : value.getValue().getText();
    }

    public static void consumeHrefs(String[] hrefs, HrefConsumer sink) {
        for (String href : hrefs) {
            // With a null sink the hrefs are walked and nothing is done.
            if (sink != null) {
                sink.accept(href);
            }
        }
    }

    /**
     * Calls leaf with each column, value or other leaf under e, through conditions' and operators'
     * sides and functions' arguments.
     */
    public static void visitLeaves(Expression e, Consumer<Expression> leaf) {
        // A null e falls through to leaf.accept(null), so leaf must accept null.
        if (e instanceof Criteria c) {
            visitLeaves(c.getLeft(), leaf);
            visitLeaves(c.getRight(), leaf);
        } else if (e instanceof ArithmeticExpression a) {
            visitLeaves(a.getLeft(), leaf);
            visitLeaves(a.getRight(), leaf);
        } else if (e instanceof FunctionExpression f) {
            f.getArguments().forEach(argument -> visitLeaves(argument, leaf));
        } else {
            leaf.accept(e);
        }
    }

    /**
     * The text of an expression's value on a row of column values, the rowNumber-th row of the
     * result; NULL is null.
     */
    public static String evaluate(Expression e, PropertySet row, long rowNumber) throws ProviderException {
        Object value = value(e, row, rowNumber);
        return value == null ? null : StringUtil.toText(value);
    }

    /**
     * The value of an expression on a row: a column's value, a literal (a NUMBER one as a number),
     * + - * / % of numbers, a function of the SQL function registry, or a condition's Boolean. NULL
     * is null, and a comparison with NULL is false.
     */
    private static Object value(Expression e, PropertySet row, long rowNumber) throws ProviderException {
        if (e instanceof ColumnReference) {
            // Column values are text; arithmetic and comparison convert them again.
            return row.getValue(((ColumnReference) e).getName());
        }
        if (e instanceof ValueNode) {
            LiteralValue literal = ((ValueNode) e).getValue();
            // Only NUMBER literals become numbers; every other type stays text.
            return literal == null || literal.getText() == null ? null
                    : literal.getType() == ValueType.NUMBER ? Converter.toNumber(literal.getText()) : literal.getText();
        }
        if (e instanceof ArithmeticExpression) {
            ArithmeticExpression a = (ArithmeticExpression) e;
            Object left = value(a.getLeft(), row, rowNumber);
            Object right = value(a.getRight(), row, rowNumber);
            // A NULL on either side makes the result NULL before any conversion.
            if (left == null || right == null) {
                return null;
            }
            try {
                BigDecimal x = Converter.toDecimal(left);
                BigDecimal y = Converter.toDecimal(right);
                char op = a.getOperator();
                // Division rounds to 34 significant digits (DECIMAL128), so 1/3 gives a result
                // rather than throwing. Any operator not listed falls to remainder.
                return op == '+' ? x.add(y) : op == '-' ? x.subtract(y) : op == '*' ? x.multiply(y)
                        : op == '/' ? x.divide(y, MathContext.DECIMAL128) : x.remainder(y);
            } catch (RuntimeException x) {
                // A failed conversion or a division by zero becomes an SQL-category error.
                throw ErrorFactory.wrap(x, ErrorCategory.SQL);
            }
        }
        if (e instanceof FunctionExpression) {
            FunctionExpression f = (FunctionExpression) e;
            Object[] args = new Object[f.getArguments().size()];
            for (int i = 0; i < args.length; i++) {
                // NULL arguments reach the function as null; the function decides what they give.
                args[i] = value(f.getArguments().get(i), row, rowNumber);
            }
            SqlFunction function = SqlFunctionRegistry.getFunctions().get(f.getName());
            if (function == null) {
                throw ErrorFactory.create("The function " + f.getName() + " is not known.");
            }
            try {
                // The function gets no statement context, only the row number.
                return function.evaluate(new EvaluationContext(null, rowNumber), args);
            } catch (Exception x) {
                // Any failure of the function, checked or runtime, becomes an SQL-category error.
                throw ErrorFactory.wrap(x, ErrorCategory.SQL);
            }
        }
        if (e instanceof CompositeCriteria) {
            CompositeCriteria c = (CompositeCriteria) e;
            // Anything but Boolean.TRUE counts as false, NULL included. The right side is
            // evaluated only when && or || needs it.
            boolean left = Boolean.TRUE.equals(value(c.getLeft(), row, rowNumber));
            // Every operator other than And is treated as Or.
            return c.getOperator() == LogicalOperator.And ? left && Boolean.TRUE.equals(value(c.getRight(), row, rowNumber))
                    : left || Boolean.TRUE.equals(value(c.getRight(), row, rowNumber));
        }
        if (e instanceof ComparisonCriteria) {
            ComparisonOperator op = ((ComparisonCriteria) e).getOperator();
            // Both sides go through evaluate, so they are compared as text.
            String a = evaluate(((ComparisonCriteria) e).getLeft(), row, rowNumber);
            String b = evaluate(((ComparisonCriteria) e).getRight(), row, rowNumber);
            // A NULL side fails every operator, NOT_EQUAL and NOT_LIKE included.
            if (a == null || b == null) {
                return false;
            }
            if (op == ComparisonOperator.LIKE || op == ComparisonOperator.NOT_LIKE) {
                // The pattern is wrapped in \Q..\E, and each % or _ closes the quote for .* or .;
                // e.g. 'a%' becomes \Qa\E.*\Q\E. The whole value must match, case counts, and % or
                // _ does not cross a line break.
                boolean like = a.matches(("\\Q" + b + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
                return like == (op == ComparisonOperator.LIKE);
            }
            int c = compare(a, b);
            // SMALLER_EQUAL and any operator not named here fall to the last branch, c <= 0.
            return op == ComparisonOperator.EQUAL ? c == 0 : op == ComparisonOperator.NOT_EQUAL ? c != 0
                    : op == ComparisonOperator.BIGGER ? c > 0 : op == ComparisonOperator.BIGGER_EQUAL ? c >= 0
                    : op == ComparisonOperator.SMALLER ? c < 0 : c <= 0;
        }
        // Any other kind of expression fails; it is never skipped.
        throw ErrorFactory.create("The expression " + e + " can't be evaluated on the rows.");
    }

    /** Numbers compare as numbers, dates and times as instants, other text as text. */
    static int compare(String a, String b) {
        try {
            // The numeric path applies only if both parse; '10' against '9' gives 10 > 9, not the
            // text order.
            return Converter.toDecimal(a).compareTo(Converter.toDecimal(b));
        } catch (NumberFormatException e) {
            DateValue x = DateValue.parse(a, true, false);
            DateValue y = DateValue.parse(b, true, false);
            // If either side is not a date, both fall back to String.compareTo, which counts case.
            return x != null && y != null ? x.toOffsetDateTime().compareTo(y.toOffsetDateTime()) : a.compareTo(b);
        }
    }
}
