/*
 * CONTAINS(text, part): whether the first argument's text holds the second's, case-sensitively.
 */
package GalriZa;

import java.sql.Types;

public class ContainsFunction extends SqlFunction {
    public ContainsFunction() {
        super("CONTAINS", Types.BOOLEAN, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // A NULL argument gives NULL, not false.
        return checkArguments(args, true) ? StringUtil.toText(args[0]).contains(StringUtil.toText(args[1])) : null;
    }
}
