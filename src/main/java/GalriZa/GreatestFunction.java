package GalriZa;

import java.sql.Types;

/**
 * GREATEST(a, b, ...): the largest argument, NULL if one is NULL; numbers and text that reads as a number
 * compare as numbers, dates and date text as dates, the rest as text.
 */
public class GreatestFunction extends SqlFunction {
    private final int sign;

    public GreatestFunction() {
        this("GREATEST", 1);
    }

    /**
     * A sign of 1 keeps the largest argument; -1 would keep the smallest.
     */
    GreatestFunction(String name, int sign) {
        super(name, Types.OTHER, 2, -1);
        this.sign = sign;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        Object best = args[0];
        // Starting from args[0] again is harmless. The strict > keeps the first of equal values.
        for (Object arg : args) {
            if (sign * compare(arg, best) > 0) {
                best = arg;
            }
        }
        return best;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Converter.toDecimal(a).compareTo(Converter.toDecimal(b));
        }
        // If either side is a DateValue, both are compared as dates; the other side must convert.
        if (a instanceof DateValue || b instanceof DateValue) {
            return Converter.toDate(a, null).toLocalDateTime().compareTo(Converter.toDate(b, null).toLocalDateTime());
        }
        // Anything else, including a number compared with text, goes through text comparison.
        return QueryHelper.compare(StringUtil.toText(a), StringUtil.toText(b));
    }
}
