package GalriZa;

import java.sql.Types;

/** UNICODE(s): the code point of the first character; '' gives NULL. */
public class UnicodeFunction extends SqlFunction {
    public UnicodeFunction() {
        super("UNICODE", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // codePointAt reads a surrogate pair as one code point, so characters beyond U+FFFF give
        // values above 65535.
        return s.isEmpty() ? null : s.codePointAt(0);
    }
}
