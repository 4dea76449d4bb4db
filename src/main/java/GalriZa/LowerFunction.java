/*
 * LOWER(s) takes exactly one argument, returns null when checkArguments rejects it, and otherwise
 * lower-cases its text in the default locale.
 */
package GalriZa;

import java.sql.Types;

public class LowerFunction extends SqlFunction {
    public LowerFunction() {
        super("LOWER", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? StringUtil.toText(args[0]).toLowerCase() : null;
    }
}
