package GalriZa;

import java.sql.Types;

/** LOG(x[, base]) as SQL Server has it: the natural logarithm, or the one to the base given. */
public class LogFunction extends SqlFunction {
    public LogFunction() {
        super("LOG", Types.DOUBLE, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // LOG(8, 2) is ln 8 / ln 2 = 3; with no base the divisor is 1. x of 0 or below gives
        // -Infinity or NaN.
        return Math.log(Converter.toDouble(args[0])) / (args.length > 1 ? Math.log(Converter.toDouble(args[1])) : 1);
    }
}
