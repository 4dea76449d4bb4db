package GalriZa;

/** LOCATE(find, s[, start]), the MySQL name of CHARINDEX. */
public class LocateFunction extends CharIndexFunction {
    public LocateFunction() {
        // CHARINDEX's order, find before s; the start argument is optional.
        super("LOCATE", 3);
    }
}
