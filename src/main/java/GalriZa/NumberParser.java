package GalriZa;

/**
 * Reads numbers from text.
 */
public class NumberParser {

    /** Null or blank text gives dflt; other text that is no number throws NumberFormatException. */
    public static double parseDouble(String s, double dflt) {
        // Text is trimmed first, so " 2.5 " reads as 2.5; "NaN" and "Infinity" parse as those
        // doubles.
        return s == null || s.isBlank() ? dflt : Double.parseDouble(s.trim());
    }
}
