/*
 * Evaluates ASCII on one argument's text; rejected arguments give NULL.
 */
package GalriZa;

import java.sql.Types;

/** ASCII(s): the code of the first character; '' gives NULL. */
public class AsciiFunction extends SqlFunction {
    public AsciiFunction() {
        super("ASCII", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // charAt gives one UTF-16 unit, so a character outside the BMP yields its high surrogate.
        return s.isEmpty() ? null : (int) s.charAt(0);
    }
}
