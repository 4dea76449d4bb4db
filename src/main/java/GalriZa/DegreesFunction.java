/*
 * DEGREES(x): converts radians to degrees with Math.toDegrees, through MathFunction.
 */
package GalriZa;

public class DegreesFunction extends MathFunction {
    public DegreesFunction() {
        super("DEGREES", Math::toDegrees);
    }
}
