package GalriZa;

public class ToStringFunction extends SqlFunction {
    public ToStringFunction() {
        super("TOSTRING", 12, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? StringUtil.toText(args[0]) : null;
    }
}
