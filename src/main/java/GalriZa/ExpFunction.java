/*
 * EXP(x): e raised to x, computed with Math.exp through MathFunction.
 */
package GalriZa;

public class ExpFunction extends MathFunction {
    public ExpFunction() {
        super("EXP", Math::exp);
    }
}
