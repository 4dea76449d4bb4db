package GalriZa;

import java.sql.Types;

/** CHAR(n): the character with code n for 0 to 255, else NULL. */
public class CharFunction extends SqlFunction {
    public CharFunction() {
        super("CHAR", Types.CHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        int n = Converter.toInt(args[0], 0);
        // Codes outside 0 to 255, such as -1 or 256, give NULL rather than some other character.
        return n >= 0 && n <= 255 ? Character.toString(n) : null;
    }
}
