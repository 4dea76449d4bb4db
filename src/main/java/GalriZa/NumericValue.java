package GalriZa;

/**
 * A number (BigDecimal or Double) as an aggregate value.
 */
public class NumericValue extends Value {
    public NumericValue(Object number) {
        // Stores the number as given, with no conversion, so its class is kept.
        value = number;
    }
}
