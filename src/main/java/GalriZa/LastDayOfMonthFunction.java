package GalriZa;

/**
 * LDMONTH(date[, months]): the last day of the month after moving by whole months; no date means today.
 */
public class LastDayOfMonthFunction extends FirstDayOfMonthFunction {
    public LastDayOfMonthFunction() {
        // Shares FirstDayOfMonthFunction's month step; true selects the end of the period.
        super("LDMONTH", DateValue.Part.MONTH, true);
    }
}
