package GalriZa;

import java.sql.Types;
import java.time.DayOfWeek;

/**
 * DATEDIFF(datepart, start, end): the part's boundaries crossed from start to end (SQL Server,
 * weeks from Sunday); DATEDIFF(end, start) counts days (MySQL).
 */
public class DateDiffFunction extends SqlFunction {
    public DateDiffFunction() {
        super("DATEDIFF", Types.INTEGER, 2, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // Two arguments are MySQL's (end, start) and always count days.
        DateValue.Part part = args.length == 2 ? DateValue.Part.DAY : DateValue.Part.of(args[0]);
        DateValue start = toDate(context, args[1], null);
        DateValue end = toDate(context, args[args.length == 2 ? 0 : 2], null);
        // Both ends are cut to the part first, so boundaries are counted: 23:59 to 00:01 of the
        // next day is one day.
        start.truncate(part, DayOfWeek.SUNDAY);
        end.truncate(part, DayOfWeek.SUNDAY);
        // toIntExact throws ArithmeticException past int range. For nanoseconds that is a span of
        // about 2.1 seconds.
        return Math.toIntExact(part.unit.between(start.toLocalDateTime(), end.toLocalDateTime()));
    }
}
