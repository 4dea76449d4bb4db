package GalriZa;

public class DegreesFunction extends SqlFunction {
    public DegreesFunction() {
        super("DEGREES", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.toDegrees(Converter.toDouble(args[0])) : null;
    }
}
