/*
 * SIGN(x) takes exactly one argument, and a NULL argument gives NULL. Otherwise x.signum(), which
 * is -1, 0 or 1, goes through Converter.keepClass as a BigDecimal.
 */
package GalriZa;

import java.math.BigDecimal;
import java.sql.Types;

public class SignFunction extends SqlFunction {
    public SignFunction() {
        super("SIGN", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Converter.keepClass(args[0], x -> BigDecimal.valueOf(x.signum())) : null;
    }
}
