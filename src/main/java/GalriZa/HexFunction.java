package GalriZa;

import java.math.RoundingMode;
import java.sql.Types;
import java.util.HexFormat;

/** HEX(x): a number as its rounded value in hex, anything else as the hex of its UTF-8 bytes; upper case. */
public class HexFunction extends SqlFunction {
    public HexFunction() {
        super("HEX", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        if (args[0] instanceof Number) {
            // Rounds half up before converting: 2.5 gives "3". A negative number shows as two's
            // complement, so -1 gives "FFFFFFFFFFFFFFFF".
            long n = Converter.toDecimal(args[0]).setScale(0, RoundingMode.HALF_UP).longValue();
            return Long.toHexString(n).toUpperCase();
        }
        return HexFormat.of().withUpperCase().formatHex(Converter.toBytes(args[0], null));
    }
}
