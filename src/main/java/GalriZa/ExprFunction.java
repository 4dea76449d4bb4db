package GalriZa;

import java.sql.Types;

/** EXPR(x): the value of x, which the engine has evaluated before the call. */
public class ExprFunction extends SqlFunction {
    public ExprFunction() {
        super("EXPR", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // No conversion: the value comes back as given, whatever its Java type.
        return args[0];
    }
}
