/*
 * TOSTRING(x): the text of x, with byte arrays decoded as UTF-8 by StringUtil.toText.
 */
package GalriZa;

import java.sql.Types;

public class ToStringFunction extends SqlFunction {
    public ToStringFunction() {
        super("TOSTRING", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? StringUtil.toText(args[0]) : null;
    }
}
