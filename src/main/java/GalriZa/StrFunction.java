package GalriZa;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * STR(x[, length[, decimals]]): x right-aligned in length (10) characters with decimals (0)
 * places, fewer if they do not fit; stars if x does not.
 */
public class StrFunction extends SqlFunction {
    public StrFunction() {
        super("STR", Types.VARCHAR, 1, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        BigDecimal x = Converter.toDecimal(args[0]);
        int length = Converter.toInt(arg(args, 1), 10);
        int decimals = Converter.toInt(arg(args, 2), 0);
        String s;
        // Decimals are dropped until the rounded text fits. For example, STR(123.456, 5, 2) tries
        // "123.46" (6 characters), then "123.5", which fits.
        while ((s = x.setScale(decimals, RoundingMode.HALF_UP).toPlainString()).length() > length && decimals > 0) {
            decimals--;
        }
        // Still too long at 0 decimals gives length stars, so STR(123456, 5) gives "*****".
        return s.length() > length ? "*".repeat(length) : " ".repeat(length - s.length()) + s;
    }
}
