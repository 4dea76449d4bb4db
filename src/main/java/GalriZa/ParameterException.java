package GalriZa;

/**
 * Parameters a component can't work with.
 */
public class ParameterException extends Exception {
    /**
     * This exception is checked, so callers must catch it or declare it.
     */
    public ParameterException(String message) {
        super(message);
    }
}
