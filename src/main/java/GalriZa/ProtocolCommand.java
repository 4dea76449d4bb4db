package GalriZa;

/**
 * A command for a protocol engine: a text line, or a numbered command with three arguments.
 */
public class ProtocolCommand {
    private final String text;

    public ProtocolCommand(String text) {
        this.text = text;
    }

    public ProtocolCommand(int command, String a, String b, String c) {
        // The parts are joined with single spaces; e.g. (5, "x", "y", "z") gives "5 x y z", and a
        // null part prints "null".
        this(command + " " + a + " " + b + " " + c);
    }

    @Override
    public String toString() {
        return text;
    }
}
