/*
 * STARTSWITH(s, prefix): true when the text of s begins with the text of prefix.
 */
package GalriZa;

import java.sql.Types;

public class StartsWithFunction extends SqlFunction {
    public StartsWithFunction() {
        super("STARTSWITH", Types.BOOLEAN, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Byte arrays are read as UTF-8 through toText; an empty prefix always matches.
        return checkArguments(args, true) ? StringUtil.toText(args[0]).startsWith(StringUtil.toText(args[1])) : null;
    }
}
