package GalriZa;

import java.sql.Types;

/**
 * DATEADD(datepart, number, date) as SQL Server: a month or year step stops at the end of a shorter month.
 */
public class DateAddFunction extends SqlFunction {
    public DateAddFunction() {
        super("DATEADD", Types.TIMESTAMP, 3, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        DateValue date = toDate(context, args[2], null);
        // A fractional number is cut toward zero, so 1.9 months adds 1. January 31 plus one month
        // gives February's last day.
        date.add(DateValue.Part.of(args[0]), Converter.toInt(args[1], 0));
        return date;
    }
}
