package GalriZa;

public class AsinFunction extends SqlFunction {
    public AsinFunction() {
        super("ASIN", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.asin(Converter.toDouble(args[0])) : null;
    }
}
