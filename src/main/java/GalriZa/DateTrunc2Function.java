package GalriZa;

/**
 * DATE_TRUNC2(date, unit): DATE_TRUNC with its arguments the other way round.
 */
public class DateTrunc2Function extends DateTruncFunction {
    public DateTrunc2Function() {
        super("DATE_TRUNC2");
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // The arguments are swapped back to (unit, date), the order the parent reads.
        return super.evaluate(context, new Object[] { args[1], args[0] });
    }
}
