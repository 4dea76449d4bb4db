package GalriZa;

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
        if (!(criteria.getLeft() instanceof ColumnReference) || !(criteria.getRight() instanceof ValueNode)) {
            return false;
        }
        left.column = metadata.getColumn(((ColumnReference) criteria.getLeft()).getName());
        left.text = left.column.getName();
        readValue((ValueNode) criteria.getRight(), right);
        return true;
    }

    /** The literal's text; "" for NULL or an unbound parameter. */
    public static void readValue(ValueNode value, OperandInfo out) {
        out.text = value.getValue() == null || value.getValue().getText() == null ? "" : value.getValue().getText();
    }

    public static void consumeHrefs(String[] hrefs, HrefConsumer sink) {
        for (String href : hrefs) {
            if (sink != null) {
                sink.accept(href);
            }
        }
    }

    /** Calls leaf with each column, value or other leaf under e, through conditions' sides and functions' arguments. */
    public static void visitLeaves(Expression e, Consumer<Expression> leaf) {
        if (e instanceof Criteria c) {
            visitLeaves(c.getLeft(), leaf);
            visitLeaves(c.getRight(), leaf);
        } else if (e instanceof FunctionExpression f) {
            f.getArguments().forEach(argument -> visitLeaves(argument, leaf));
        } else {
            leaf.accept(e);
        }
    }

    /**
     * The value of an expression on a row of column values: a column's value, a literal, a function
     * of the SQL function registry, or a condition's "true" or "false". NULL is null, and a comparison
     * with NULL is false.
     */
    public static String evaluate(Expression e, PropertySet row) throws ProviderException {
        if (e instanceof ColumnReference) {
            return row.getValue(((ColumnReference) e).getName());
        }
        if (e instanceof ValueNode) {
            return ((ValueNode) e).getValue() == null ? null : ((ValueNode) e).getValue().getText();
        }
        if (e instanceof FunctionExpression) {
            FunctionExpression f = (FunctionExpression) e;
            Object[] args = new Object[f.getArguments().size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = evaluate(f.getArguments().get(i), row);
            }
            SqlFunction function = SqlFunctionRegistry.getFunctions().get(f.getName());
            if (function == null) {
                throw ErrorFactory.create("The function " + f.getName() + " is not known.");
            }
            try {
                Object value = function.evaluate(new EvaluationContext(null, 1), args);
                return value == null ? null : StringUtil.toText(value);
            } catch (Exception x) {
                throw ErrorFactory.wrap(x, ErrorCategory.SQL);
            }
        }
        if (e instanceof CompositeCriteria) {
            CompositeCriteria c = (CompositeCriteria) e;
            boolean left = "true".equals(evaluate(c.getLeft(), row));
            return StringUtil.toText(c.getOperator() == LogicalOperator.And ? left && "true".equals(evaluate(c.getRight(), row))
                    : left || "true".equals(evaluate(c.getRight(), row)));
        }
        if (e instanceof ComparisonCriteria) {
            ComparisonOperator op = ((ComparisonCriteria) e).getOperator();
            String a = evaluate(((ComparisonCriteria) e).getLeft(), row);
            String b = evaluate(((ComparisonCriteria) e).getRight(), row);
            if (a == null || b == null) {
                return "false";
            }
            if (op == ComparisonOperator.LIKE || op == ComparisonOperator.NOT_LIKE) {
                boolean like = a.matches(("\\Q" + b + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
                return StringUtil.toText(like == (op == ComparisonOperator.LIKE));
            }
            int c = compare(a, b);
            return StringUtil.toText(op == ComparisonOperator.EQUAL ? c == 0 : op == ComparisonOperator.NOT_EQUAL ? c != 0
                    : op == ComparisonOperator.BIGGER ? c > 0 : op == ComparisonOperator.BIGGER_EQUAL ? c >= 0
                    : op == ComparisonOperator.SMALLER ? c < 0 : c <= 0);
        }
        throw ErrorFactory.create("The expression " + e + " can't be evaluated on the rows.");
    }

    /** Numbers compare as numbers, dates and times as instants, other text as text. */
    private static int compare(String a, String b) {
        try {
            return Converter.toDecimal(a).compareTo(Converter.toDecimal(b));
        } catch (NumberFormatException e) {
            DateValue x = DateValue.parse(a, true, false);
            DateValue y = DateValue.parse(b, true, false);
            return x != null && y != null ? x.toOffsetDateTime().compareTo(y.toOffsetDateTime()) : a.compareTo(b);
        }
    }
}
