/*
 * ACOS(x): the arc cosine in radians, computed by MathFunction with Math::acos.
 */
package GalriZa;

public class AcosFunction extends MathFunction {
    public AcosFunction() {
        super("ACOS", Math::acos);
    }
}
