/*
 * ASIN(x): the arc sine in radians, computed by MathFunction with Math::asin.
 */
package GalriZa;

public class AsinFunction extends MathFunction {
    public AsinFunction() {
        super("ASIN", Math::asin);
    }
}
