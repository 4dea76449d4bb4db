/*
 * SQUARE as a MathFunction computing Math.pow(x, 2), so 3 gives 9.0.
 */
package GalriZa;

public class SquareFunction extends MathFunction {
    public SquareFunction() {
        super("SQUARE", x -> Math.pow(x, 2));
    }
}
