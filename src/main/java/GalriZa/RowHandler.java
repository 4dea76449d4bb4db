package GalriZa;

/**
 * Takes each row a push-mode JSON parser builds from a repeat element, or each row an action writes.
 */
public interface RowHandler {
    /**
     * A ProviderException thrown here goes back to whoever delivers the rows.
     */
    void handle(PropertySet row) throws ProviderException;
}
