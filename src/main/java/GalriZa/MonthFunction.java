package GalriZa;

public class MonthFunction extends DatePartFunction {
    public MonthFunction() {
        super("MONTH", 4, DateValue.Part.MONTH);
    }
}
