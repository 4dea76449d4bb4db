/*
 * Counts the characters of one argument's text by code points; rejected arguments give NULL.
 */
package GalriZa;

import java.sql.Types;

/** CHAR_LENGTH(s): the number of code points. */
public class CharLengthFunction extends SqlFunction {
    public CharLengthFunction() {
        super("CHAR_LENGTH", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // A surrogate pair counts once, so an emoji gives 1 where length() gives 2.
        return s.codePointCount(0, s.length());
    }
}
