/*
 * Adds, subtracts and divides aggregate Values, each result a new NumericValue; add and subtract
 * share combine, with sign 1 or -1.
 */
package GalriZa;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic on aggregate values: BigDecimal (MathContext.DECIMAL128) when both sides are
 * BigDecimal, else double.
 */
public class Arithmetic {
    public static Value add(Value a, Value b, FormatSettings settings) {
        return combine(a, b, 1);
    }

    public static Value subtract(Value a, Value b, FormatSettings settings) {
        return combine(a, b, -1);
    }

    public static Value divide(Value a, long divisor) {
        Object x = a.getValue();
        if (x instanceof BigDecimal) {
            // DECIMAL128 keeps 34 significant digits, so 10 / 3 gives 3.333… with 34 threes.
            return new NumericValue(((BigDecimal) x).divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL128));
        }
        // A zero divisor gives Infinity or NaN here, where the BigDecimal path throws
        // ArithmeticException.
        return new NumericValue(Converter.toDouble(x) / divisor);
    }

    private static Value combine(Value a, Value b, int sign) {
        Object x = a.getValue();
        Object y = b.getValue();
        if (x instanceof BigDecimal && y instanceof BigDecimal) {
            // b is multiplied by sign and added, so subtract(5, 2) computes 5 + 2 × -1 = 3.
            return new NumericValue(((BigDecimal) x).add(((BigDecimal) y).multiply(BigDecimal.valueOf(sign)), MathContext.DECIMAL128));
        }
        // Any mix of types, such as BigDecimal with Long, falls back to double.
        return new NumericValue(Converter.toDouble(x) + sign * Converter.toDouble(y));
    }
}
