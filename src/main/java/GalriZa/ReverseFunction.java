/*
 * REVERSE(s): the characters of s in reverse order.
 */
package GalriZa;

import java.sql.Types;

public class ReverseFunction extends SqlFunction {
    public ReverseFunction() {
        super("REVERSE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // StringBuilder.reverse keeps surrogate pairs whole; a failed checkArguments gives NULL.
        return checkArguments(args, true) ? new StringBuilder(StringUtil.toText(args[0])).reverse().toString() : null;
    }
}
