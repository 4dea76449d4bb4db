/*
 * ISALPHANUMERIC(s) is true only when every character is a letter or a digit.
 */
package GalriZa;

import java.sql.Types;

/** ISALPHANUMERIC(s): s is not empty and all letters or digits. */
public class IsAlphanumericFunction extends SqlFunction {
    public IsAlphanumericFunction() {
        super("ISALPHANUMERIC", Types.BOOLEAN, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // Without the isEmpty test, "" would pass, because allMatch is true on an empty stream:
        // "a1" gives true and "a-1" gives false.
        return !s.isEmpty() && s.chars().allMatch(Character::isLetterOrDigit);
    }
}
