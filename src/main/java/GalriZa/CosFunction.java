package GalriZa;

public class CosFunction extends SqlFunction {
    public CosFunction() {
        super("COS", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.cos(Converter.toDouble(args[0])) : null;
    }
}
