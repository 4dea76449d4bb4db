package GalriZa;

/**
 * LAST_YEAR(): today, time dropped, a year back.
 */
public class LastYearFunction extends LastWeekFunction {
    public LastYearFunction() {
        // Steps back one year instead of one week; everything else is LAST_WEEK's.
        super("LAST_YEAR", DateValue.Part.YEAR);
    }
}
