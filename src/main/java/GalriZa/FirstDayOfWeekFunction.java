package GalriZa;

/**
 * FDWEEK(date[, weeks]): the Sunday that starts the week, moved by whole weeks; no date means today.
 */
public class FirstDayOfWeekFunction extends FirstDayOfMonthFunction {
    public FirstDayOfWeekFunction() {
        // Reuses the FDMONTH logic with the week as the part to go back to.
        super("FDWEEK", DateValue.Part.WEEK, false);
    }
}
