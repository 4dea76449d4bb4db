package GalriZa;

/**
 * An entry passed to a protocol component: a text, or an event with its details and arguments.
 */
public class ComponentEntry {
    final int type;
    final String event;
    final String details;
    final String args;

    public ComponentEntry(String text) {
        // Type 0 marks a plain text; it is held in event, and details and args stay null.
        this(0, text, null, null);
    }

    public ComponentEntry(int type, String event, String details, String args) {
        this.type = type;
        this.event = event;
        this.details = details;
        this.args = args;
    }
}
