/*
 * SIN(x): MathFunction applies Math.sin, which takes radians.
 */
package GalriZa;

public class SinFunction extends MathFunction {
    public SinFunction() {
        super("SIN", Math::sin);
    }
}
