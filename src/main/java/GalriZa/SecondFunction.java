package GalriZa;

public class SecondFunction extends DatePartFunction {
    public SecondFunction() {
        super("SECOND", 4, DateValue.Part.SECOND);
    }
}
