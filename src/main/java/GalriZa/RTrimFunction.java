package GalriZa;

/** RTRIM(s[, characters]): TRIM at the end only. */
public class RTrimFunction extends TrimFunction {
    public RTrimFunction() {
        // The two flags select the end only, as the class comment states.
        super("RTRIM", false, true);
    }
}
