package GalriZa;

/** LTRIM(s[, characters]): TRIM at the start only. */
public class LTrimFunction extends TrimFunction {
    public LTrimFunction() {
        // Trims at the start and not at the end; the characters argument works as in TRIM.
        super("LTRIM", true, false);
    }
}
