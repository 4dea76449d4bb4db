/*
 * FLOOR(x) rounds a number toward negative infinity to scale 0, so 2.7 gives 2 and -2.5 gives -3.
 */
package GalriZa;

import java.math.RoundingMode;
import java.sql.Types;

public class FloorFunction extends SqlFunction {
    public FloorFunction() {
        super("FLOOR", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // When the argument check fails, the result is NULL.
        return checkArguments(args, true) ? Converter.keepClass(args[0], x -> x.setScale(0, RoundingMode.FLOOR)) : null;
    }
}
