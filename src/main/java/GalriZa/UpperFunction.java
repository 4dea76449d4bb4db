package GalriZa;

public class UpperFunction extends SqlFunction {
    public UpperFunction() {
        super("UPPER", 12, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? StringUtil.toText(args[0]).toUpperCase() : null;
    }
}
