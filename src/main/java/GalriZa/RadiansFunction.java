/*
 * RADIANS(x): converts degrees to radians with Math.toRadians.
 */
package GalriZa;

public class RadiansFunction extends MathFunction {
    public RadiansFunction() {
        super("RADIANS", Math::toRadians);
    }
}
