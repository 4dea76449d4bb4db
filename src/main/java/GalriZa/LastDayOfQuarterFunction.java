package GalriZa;

/**
 * LDQUARTER(date[, quarters]): the last day of the quarter after moving by whole quarters; no date means today.
 */
public class LastDayOfQuarterFunction extends FirstDayOfMonthFunction {
    public LastDayOfQuarterFunction() {
        // Works like LDMONTH but steps by quarters, so the end is the quarter's last day.
        super("LDQUARTER", DateValue.Part.QUARTER, true);
    }
}
