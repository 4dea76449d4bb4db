package GalriZa;

/**
 * DATETIMEFROMPARTS(year, month, day, hour, minute, seconds, milliseconds).
 */
public class DateTimeFromPartsFunction extends DateFromPartsFunction {
    public DateTimeFromPartsFunction() {
        super("DATETIMEFROMPARTS", 93, 7);
    }
}
