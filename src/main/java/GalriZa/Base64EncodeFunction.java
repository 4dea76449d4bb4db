package GalriZa;

import java.sql.Types;

/** BASE64_ENCODE(x): base64 of the UTF-8 bytes of x (of a byte[]: its bytes). */
public class Base64EncodeFunction extends SqlFunction {
    public Base64EncodeFunction() {
        super("BASE64_ENCODE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // A rejected argument list gives NULL instead of encoded text.
        return checkArguments(args, true) ? StringUtil.toBase64(Converter.toBytes(args[0], null)) : null;
    }
}
