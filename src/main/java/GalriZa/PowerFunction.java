package GalriZa;

public class PowerFunction extends SqlFunction {
    public PowerFunction() {
        super("POWER", 8, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.pow(Converter.toDouble(args[0]), Converter.toDouble(args[1])) : null;
    }
}
