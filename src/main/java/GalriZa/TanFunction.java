package GalriZa;

public class TanFunction extends SqlFunction {
    public TanFunction() {
        super("TAN", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.tan(Converter.toDouble(args[0])) : null;
    }
}
