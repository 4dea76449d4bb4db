/*
 * NEGATE(n) takes exactly one argument and returns null when checkArguments rejects it; otherwise
 * Converter.keepClass is given BigDecimal's negate for it.
 */
package GalriZa;

import java.math.BigDecimal;
import java.sql.Types;

public class NegateFunction extends SqlFunction {
    public NegateFunction() {
        super("NEGATE", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Converter.keepClass(args[0], BigDecimal::negate) : null;
    }
}
