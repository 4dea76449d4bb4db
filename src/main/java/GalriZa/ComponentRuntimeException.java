package GalriZa;

/**
 * Carries a ComponentException out of a method that raises no component errors of its own.
 */
public class ComponentRuntimeException extends RuntimeException {
    public ComponentRuntimeException(ComponentException cause) {
        // The message is taken from the cause, so callers see the same text.
        super(cause.getMessage(), cause);
    }
}
