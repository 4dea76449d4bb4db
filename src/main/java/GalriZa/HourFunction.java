package GalriZa;

public class HourFunction extends DatePartFunction {
    public HourFunction() {
        super("HOUR", 4, DateValue.Part.HOUR);
    }
}
