package GalriZa;

/**
 * MONTHNAME(date): the English month name.
 */
public class MonthNameFunction extends DateNameFunction {
    public MonthNameFunction() {
        // DateNameFunction names the month part.
        super("MONTHNAME", DateValue.Part.MONTH);
    }
}
