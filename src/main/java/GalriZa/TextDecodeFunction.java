package GalriZa;

import java.sql.Types;

/** TEXT_DECODE(bytes[, charset]): the text the bytes hold in the charset (UTF-8). */
public class TextDecodeFunction extends SqlFunction {
    public TextDecodeFunction() {
        super("TEXT_DECODE", Types.VARCHAR, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // Bytes that are invalid for the charset are replaced by the charset's replacement
        // character, not rejected.
        return new String(Converter.toBytes(args[0], null), Converter.toCharset(arg(args, 1)));
    }
}
