package GalriZa;

/**
 * Message texts: {n} placeholders filled from arguments, and localization.
 */
public class Messages {

    /**
     * Replaces each {n} with the text of args[n]. Quotes are kept as they are, unlike
     * java.text.MessageFormat.
     */
    public static String format(String pattern, Object[] args) {
        // A null pattern comes back as null; null args leave the pattern unfilled.
        if (pattern == null || args == null) {
            return pattern;
        }
        String s = pattern;
        for (int i = 0; i < args.length; i++) {
            // Replacement runs in order over the growing result, so an argument containing "{1}"
            // is then filled by args[1]. A null argument prints as "null".
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }

    /** Texts are kept in English; the text is returned as it is. */
    public static String localize(String text) {
        return text;
    }
}
