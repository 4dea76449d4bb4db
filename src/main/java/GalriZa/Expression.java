package GalriZa;

/**
 * A node of an expression; toString() gives its SQL text.
 */
public abstract class Expression {
    /** Whether the value is known without a row or a parameter; only literals say so. */
    public boolean isConstant() {
        // False by default, so a new node kind counts as row-dependent until it overrides this.
        return false;
    }
}
