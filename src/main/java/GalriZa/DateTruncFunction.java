package GalriZa;

import java.sql.Types;
import java.time.DayOfWeek;

/**
 * DATE_TRUNC(unit, date): the date cut down to the start of its year, quarter, month, week (from
 * Monday), day, hour, minute or second.
 */
public class DateTruncFunction extends SqlFunction {
    public DateTruncFunction() {
        this("DATE_TRUNC");
    }

    protected DateTruncFunction(String name) {
        super(name, Types.TIMESTAMP, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        DateValue date = toDate(context, args[1], null);
        // Weeks start on Monday here, unlike DATEDIFF's Sunday. Parts of a day or larger also
        // clear the time.
        date.truncate(DateValue.Part.of(args[0]), DayOfWeek.MONDAY);
        return date;
    }
}
