package GalriZa;

public class SqrtFunction extends SqlFunction {
    public SqrtFunction() {
        super("SQRT", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.sqrt(Converter.toDouble(args[0])) : null;
    }
}
