package GalriZa;

public class DayOfMonthFunction extends DatePartFunction {
    public DayOfMonthFunction() {
        super("DAYOFMONTH", 4, DateValue.Part.DAY);
    }
}
