/*
 * ENDSWITH(text, suffix): a two-argument BOOLEAN test of whether the text ends with the suffix.
 */
package GalriZa;

import java.sql.Types;

public class EndsWithFunction extends SqlFunction {
    public EndsWithFunction() {
        super("ENDSWITH", Types.BOOLEAN, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // If checkArguments(args, true) returns false, the result is NULL.
        return checkArguments(args, true) ? StringUtil.toText(args[0]).endsWith(StringUtil.toText(args[1])) : null;
    }
}
