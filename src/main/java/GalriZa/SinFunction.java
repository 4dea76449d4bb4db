package GalriZa;

public class SinFunction extends SqlFunction {
    public SinFunction() {
        super("SIN", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.sin(Converter.toDouble(args[0])) : null;
    }
}
