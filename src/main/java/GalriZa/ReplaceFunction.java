/*
 * REPLACE through String.replace, which matches literally and with case.
 */
package GalriZa;

import java.sql.Types;

/** REPLACE(s, find, replacement): every find replaced, matching case; '' finds nothing. */
public class ReplaceFunction extends SqlFunction {
    public ReplaceFunction() {
        super("REPLACE", Types.VARCHAR, 3, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        String find = StringUtil.toText(args[1]);
        // An empty find returns s unchanged, since String.replace would otherwise put the
        // replacement between every character.
        return find.isEmpty() ? s : s.replace(find, StringUtil.toText(args[2]));
    }
}
