package GalriZa;

/**
 * Compares values for equality.
 */
public class ValueComparer {
    /** Null equals only null; a number equals a number or numeric text of the same value; the rest compare as text. */
    public static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                // compareTo ignores scale, so 1.0 equals 1 and the text "2.50" equals 2.5.
                return Converter.toDecimal(a).compareTo(Converter.toDecimal(b)) == 0;
            } catch (NumberFormatException e) {
                // Text that won't convert equals no number.
                return false;
            }
        }
        return StringUtil.toText(a).equals(StringUtil.toText(b));
    }
}
