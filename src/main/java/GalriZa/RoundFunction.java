package GalriZa;

import java.math.RoundingMode;
import java.sql.Types;

/**
 * ROUND(x[, length[, function]]) as SQL Server has it: halves away from zero, a negative length
 * left of the point, a function other than 0 truncates.
 */
public class RoundFunction extends SqlFunction {
    public RoundFunction() {
        super("ROUND", Types.DOUBLE, 1, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        int length = Converter.toInt(arg(args, 1), 0);
        // Any nonzero function truncates toward zero.
        RoundingMode mode = Converter.toInt(arg(args, 2), 0) == 0 ? RoundingMode.HALF_UP : RoundingMode.DOWN;
        // The second setScale restores the input's scale, so 2.567 at length 1 gives 2.600. A
        // negative scale becomes 0, so 1234 at -2 gives 1200.
        return Converter.keepClass(args[0], x -> x.setScale(length, mode).setScale(Math.max(x.scale(), 0)));
    }
}
