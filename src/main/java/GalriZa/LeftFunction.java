/*
 * LEFT takes exactly two arguments and returns null when checkArguments rejects them; otherwise
 * SubstringFunction.cut takes the text from offset 0, with 0 as toInt's fallback count.
 */
package GalriZa;

import java.sql.Types;

/** LEFT(s, n): the first n characters. */
public class LeftFunction extends SqlFunction {
    public LeftFunction() {
        super("LEFT", Types.VARCHAR, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        return SubstringFunction.cut(StringUtil.toText(args[0]), 0, Converter.toInt(args[1], 0));
    }
}
