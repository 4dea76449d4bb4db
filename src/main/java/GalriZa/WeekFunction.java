package GalriZa;

import java.sql.Types;
import java.time.DayOfWeek;
import java.time.temporal.WeekFields;

/**
 * MySQL WEEK(date[, mode]): modes 0 to 7 choose Sunday or Monday weeks, the first week and 0-53 or 1-53.
 */
public class WeekFunction extends SqlFunction {
    public WeekFunction() {
        super("WEEK", Types.INTEGER, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        DateValue date = toDate(context, args[0], null);
        // A null date gives NULL.
        if (date == null) {
            return null;
        }
        // & 7 keeps the low three bits, so mode 9 acts as 1 and -1 as 7. Mode 5 starts on Monday
        // and, with bits 0 and 2 both set, takes the first whole week.
        int mode = Converter.toInt(arg(args, 1), 0) & 7;
        // Odd modes start on Monday; modes 1, 3, 4 and 6 take the first week with 4 days, the others
        // the first whole week; modes 2, 3, 6 and 7 count days before it in last year's last week.
        WeekFields weeks = WeekFields.of(mode % 2 == 0 ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY,
                ((mode ^ mode >> 2) & 1) == 1 ? 4 : 7);
        // weekOfYear gives 0 for days before the first week; weekOfWeekBasedYear counts them in
        // the previous year's last week.
        return date.toLocalDateTime().get((mode & 2) == 0 ? weeks.weekOfYear() : weeks.weekOfWeekBasedYear());
    }
}
