package GalriZa;

public class SquareFunction extends SqlFunction {
    public SquareFunction() {
        super("SQUARE", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Math.pow(Converter.toDouble(args[0]), 2) : null;
    }
}
