package GalriZa;

/** LEAST(a, b, ...): the smallest argument, compared as GREATEST does. */
public class LeastFunction extends GreatestFunction {
    public LeastFunction() {
        // The -1 turns GREATEST's comparison around, so the smallest argument wins.
        super("LEAST", -1);
    }
}
