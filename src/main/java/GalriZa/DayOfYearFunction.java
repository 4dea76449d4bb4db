package GalriZa;

/**
 * DAYOFYEAR(date): 1 to 366.
 */
public class DayOfYearFunction extends DatePartFunction {
    public DayOfYearFunction() {
        super("DAYOFYEAR", 4, DateValue.Part.DAYOFYEAR);
    }
}
