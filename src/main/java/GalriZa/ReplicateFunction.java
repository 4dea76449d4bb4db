package GalriZa;

import java.sql.Types;

/** REPLICATE(s, n): s n times; a negative n gives NULL. */
public class ReplicateFunction extends SqlFunction {
    public ReplicateFunction() {
        super("REPLICATE", Types.VARCHAR, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        int n = Converter.toInt(args[1], 0);
        // A negative count gives NULL before String.repeat could throw on it. A count of 0 gives
        // ''.
        return n < 0 ? null : StringUtil.toText(args[0]).repeat(n);
    }
}
