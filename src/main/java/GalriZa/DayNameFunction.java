package GalriZa;

/**
 * DAYNAME(date): the English weekday name.
 */
public class DayNameFunction extends DateNameFunction {
    public DayNameFunction() {
        // Reads the same WEEKDAY part that DAYOFWEEK returns as a number.
        super("DAYNAME", DateValue.Part.WEEKDAY);
    }
}
