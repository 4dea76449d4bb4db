/*
 * ISALPHABETIC(s) is true only when every character of s is a letter.
 */
package GalriZa;

import java.sql.Types;

/** ISALPHABETIC(s): s is not empty and all letters. */
public class IsAlphabeticFunction extends SqlFunction {
    public IsAlphabeticFunction() {
        super("ISALPHABETIC", Types.BOOLEAN, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // The isEmpty test matters because allMatch is true on an empty stream: "" gives false,
        // "abc" true and "ab1" false.
        return !s.isEmpty() && s.chars().allMatch(Character::isLetter);
    }
}
