package GalriZa;

public class ExpFunction extends SqlFunction {
    public ExpFunction() {
        super("EXP", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.exp(Converter.toDouble(args[0])) : null;
    }
}
