/*
 * SQRT as a MathFunction over Math.sqrt; a negative gives NaN.
 */
package GalriZa;

public class SqrtFunction extends MathFunction {
    public SqrtFunction() {
        super("SQRT", Math::sqrt);
    }
}
