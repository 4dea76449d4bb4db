/*
 * RIGHT through SubstringFunction.cut, from the length minus n to the end.
 */
package GalriZa;

import java.sql.Types;

/** RIGHT(s, n): the last n characters. */
public class RightFunction extends SqlFunction {
    public RightFunction() {
        super("RIGHT", Types.VARCHAR, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // A negative n is clamped to 0, giving the start s.length(); for example, "hello" with 3
        // cuts from 2 to 5.
        return SubstringFunction.cut(s, s.length() - Math.max(0, Converter.toInt(args[1], 0)), s.length());
    }
}
