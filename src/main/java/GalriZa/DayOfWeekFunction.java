package GalriZa;

/**
 * DAYOFWEEK(date): 1 = Sunday to 7 = Saturday.
 */
public class DayOfWeekFunction extends DatePartFunction {
    public DayOfWeekFunction() {
        super("DAYOFWEEK", 4, DateValue.Part.WEEKDAY);
    }
}
