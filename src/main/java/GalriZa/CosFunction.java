/*
 * COS(x): the cosine of x in radians, through Math.cos.
 */
package GalriZa;

public class CosFunction extends MathFunction {
    public CosFunction() {
        super("COS", Math::cos);
    }
}
