package GalriZa;

import java.sql.Types;
import java.time.DayOfWeek;

/**
 * FDMONTH(date[, months]): the first day of the date's month after moving by whole months; no date
 * means today. The functions that extend it take other periods (weeks from Sunday) or the last day.
 */
public class FirstDayOfMonthFunction extends SqlFunction {
    private final DateValue.Part period;
    private final boolean last;

    public FirstDayOfMonthFunction() {
        this("FDMONTH", DateValue.Part.MONTH, false);
    }

    protected FirstDayOfMonthFunction(String name, DateValue.Part period, boolean last) {
        super(name, Types.DATE, 1, 2);
        this.period = period;
        this.last = last;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        DateValue date = toDate(context, args[0], DateValue.today());
        date.add(period, Converter.toInt(arg(args, 1), 0));
        // SUNDAY matters only for week periods, where weeks start on Sunday.
        date.truncate(period, DayOfWeek.SUNDAY);
        if (last) {
            // Last day: one period on, then back a day, e.g. Feb 1 2024 becomes Mar 1, then Feb
            // 29.
            date.add(period, 1);
            date.addDays(-1);
        }
        return date;
    }
}
