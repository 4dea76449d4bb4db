/*
 * Compares the two texts by their characters, or ignoring case, and folds the difference to its
 * sign.
 */
package GalriZa;

import java.sql.Types;

/** STRING_COMPARE(a, b[, ignoreCase]): -1, 0 or 1 as a sorts before, with or after b. */
public class StringCompareFunction extends SqlFunction {
    public StringCompareFunction() {
        super("STRING_COMPARE", Types.INTEGER, 2, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String a = StringUtil.toText(args[0]);
        String b = StringUtil.toText(args[1]);
        // The flag is read as text, so true, 1, "yes" or "on" fold case; any other value compares
        // with case.
        boolean ignoreCase = StringUtil.toBoolean(StringUtil.toText(arg(args, 2)), false);
        return Integer.signum(ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b));
    }
}
