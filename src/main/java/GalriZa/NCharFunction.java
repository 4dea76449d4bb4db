package GalriZa;

import java.sql.Types;

/** NCHAR(n): the character with code point n; NULL when n is none. */
public class NCharFunction extends SqlFunction {
    public NCharFunction() {
        super("NCHAR", Types.NCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        int n = Converter.toInt(args[0], 0);
        // Valid code points run from 0 to 0x10FFFF, and anything outside gives NULL; a surrogate
        // value gives a lone surrogate character.
        return Character.isValidCodePoint(n) ? Character.toString(n) : null;
    }
}
