package GalriZa;

public class LowerFunction extends SqlFunction {
    public LowerFunction() {
        super("LOWER", 12, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? StringUtil.toText(args[0]).toLowerCase() : null;
    }
}
