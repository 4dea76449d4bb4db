package GalriZa;

public class AcosFunction extends SqlFunction {
    public AcosFunction() {
        super("ACOS", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.acos(Converter.toDouble(args[0])) : null;
    }
}
