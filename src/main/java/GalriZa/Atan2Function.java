package GalriZa;

/** ATAN2(y, x), the MySQL name of ATN2. */
public class Atan2Function extends Atn2Function {
    public Atan2Function() {
        // Evaluates exactly as Atn2Function; only the name differs.
        super("ATAN2");
    }
}
