package GalriZa;

public class DayFunction extends DatePartFunction {
    public DayFunction() {
        super("DAY", 4, DateValue.Part.DAY);
    }
}
