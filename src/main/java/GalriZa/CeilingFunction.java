/*
 * CEILING(x): rounds up to a whole number, kept in the argument's class through
 * Converter.keepClass; rejected arguments give NULL.
 */
package GalriZa;

import java.math.RoundingMode;
import java.sql.Types;

public class CeilingFunction extends SqlFunction {
    public CeilingFunction() {
        super("CEILING", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // RoundingMode.CEILING rounds toward positive infinity, so 2.1 gives 3 and -2.1 gives -2.
        return Converter.keepClass(args[0], x -> x.setScale(0, RoundingMode.CEILING));
    }
}
