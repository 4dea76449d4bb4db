/*
 * COT(x), taken as 1 / tan(x) in radians.
 */
package GalriZa;

public class CotFunction extends MathFunction {
    public CotFunction() {
        super("COT", x -> 1 / Math.tan(x));
    }
}
