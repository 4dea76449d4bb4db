/*
 * ATAN(x): the arc tangent in radians, computed by MathFunction with Math::atan.
 */
package GalriZa;

public class AtanFunction extends MathFunction {
    public AtanFunction() {
        super("ATAN", Math::atan);
    }
}
