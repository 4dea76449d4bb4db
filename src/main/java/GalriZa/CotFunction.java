package GalriZa;

public class CotFunction extends SqlFunction {
    public CotFunction() {
        super("COT", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? 1 / Math.tan(Converter.toDouble(args[0])) : null;
    }
}
