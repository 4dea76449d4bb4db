/*
 * Decodes the argument's text as Base64 and reads the bytes as UTF-8; rejected arguments give
 * NULL.
 */
package GalriZa;

import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Base64;

/** BASE64_DECODE(s): the UTF-8 text of the bytes s encodes. */
public class Base64DecodeFunction extends SqlFunction {
    public Base64DecodeFunction() {
        super("BASE64_DECODE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // The basic decoder throws IllegalArgumentException on URL-safe characters such as - or _;
        // invalid UTF-8 bytes become U+FFFD.
        return new String(Base64.getDecoder().decode(StringUtil.toText(args[0])), StandardCharsets.UTF_8);
    }
}
