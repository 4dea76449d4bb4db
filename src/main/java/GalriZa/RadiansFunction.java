package GalriZa;

public class RadiansFunction extends SqlFunction {
    public RadiansFunction() {
        super("RADIANS", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.toRadians(Converter.toDouble(args[0])) : null;
    }
}
