/*
 * LOG10(x): the base-10 logarithm of x's double value, through MathFunction.
 */
package GalriZa;

public class Log10Function extends MathFunction {
    public Log10Function() {
        super("LOG10", Math::log10);
    }
}
