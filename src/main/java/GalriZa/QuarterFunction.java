package GalriZa;

/**
 * QUARTER(date): the quarter, 1 to 4.
 */
public class QuarterFunction extends DatePartFunction {
    public QuarterFunction() {
        super("QUARTER", 4, DateValue.Part.QUARTER);
    }
}
