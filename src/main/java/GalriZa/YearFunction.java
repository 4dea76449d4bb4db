package GalriZa;

public class YearFunction extends DatePartFunction {
    public YearFunction() {
        super("YEAR", 4, DateValue.Part.YEAR);
    }
}
