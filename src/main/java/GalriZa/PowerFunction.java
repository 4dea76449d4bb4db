/*
 * Implements POWER(x, y), raising x to y after converting both to double.
 */
package GalriZa;

import java.sql.Types;

public class PowerFunction extends SqlFunction {
    public PowerFunction() {
        super("POWER", Types.DOUBLE, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Math.pow follows IEEE rules, so POWER(-8, 1/3.0) is NaN.
        return checkArguments(args, true) ? Math.pow(Converter.toDouble(args[0]), Converter.toDouble(args[1])) : null;
    }
}
