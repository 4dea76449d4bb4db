package GalriZa;

public class CurrentDateFunction extends SqlFunction {
    public CurrentDateFunction() {
        super("CURRENT_DATE", 91, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        return DateValue.today();
    }
}
