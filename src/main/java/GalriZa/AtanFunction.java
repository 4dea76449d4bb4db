package GalriZa;

public class AtanFunction extends SqlFunction {
    public AtanFunction() {
        super("ATAN", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.atan(Converter.toDouble(args[0])) : null;
    }
}
