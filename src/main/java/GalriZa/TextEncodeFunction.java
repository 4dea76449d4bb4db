package GalriZa;

import java.sql.Types;

/** TEXT_ENCODE(s[, charset]): the bytes of s in the charset (UTF-8). */
public class TextEncodeFunction extends SqlFunction {
    public TextEncodeFunction() {
        super("TEXT_ENCODE", Types.VARBINARY, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // The charset argument is passed to toBytes as given.
        return checkArguments(args, true) ? Converter.toBytes(args[0], arg(args, 1)) : null;
    }
}
