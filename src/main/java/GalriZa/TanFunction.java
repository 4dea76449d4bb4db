/*
 * TAN as a MathFunction over Math.tan, angle in radians.
 */
package GalriZa;

public class TanFunction extends MathFunction {
    public TanFunction() {
        super("TAN", Math::tan);
    }
}
