package GalriZa;

import java.math.BigDecimal;
import java.sql.Types;

/** MOD(n, m): the remainder of n / m with the sign of n; m = 0 gives NULL. */
public class ModFunction extends SqlFunction {
    public ModFunction() {
        super("MOD", Types.DOUBLE, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        BigDecimal m = Converter.toDecimal(args[1]);
        // The zero check comes first because BigDecimal.remainder throws ArithmeticException on a
        // zero divisor. The remainder keeps the sign of n: MOD(-7, 3) is -1 and MOD(7, -3) is 1.
        return m.signum() == 0 ? null : Converter.keepClass(args[0], n -> n.remainder(m));
    }
}
