package GalriZa;

public class MinuteFunction extends DatePartFunction {
    public MinuteFunction() {
        super("MINUTE", 4, DateValue.Part.MINUTE);
    }
}
