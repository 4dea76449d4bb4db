package GalriZa;

public class Log10Function extends SqlFunction {
    public Log10Function() {
        super("LOG10", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.log10(Converter.toDouble(args[0])) : null;
    }
}
