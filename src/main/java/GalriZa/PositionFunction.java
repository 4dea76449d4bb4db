package GalriZa;

/** POSITION(find IN s), passed as (find, s): CHARINDEX without a start. */
public class PositionFunction extends CharIndexFunction {
    public PositionFunction() {
        // Two arguments: find and s, with no start position.
        super("POSITION", 2);
    }
}
