package GalriZa;

/**
 * EOMONTH(date[, months]) as SQL Server, and MySQL's LAST_DAY(date): the last day of the month
 * after moving by whole months; NULL gives NULL.
 */
public class EndOfMonthFunction extends FirstDayOfMonthFunction {
    public EndOfMonthFunction() {
        super("EOMONTH", DateValue.Part.MONTH, true);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // NULL arguments return null here, before the parent would take a missing date as today.
        return checkArguments(args, true) ? super.evaluate(context, args) : null;
    }
}
