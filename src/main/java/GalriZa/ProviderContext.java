package GalriZa;

/**
 * Takes the rows of a request parsed in XML mode: each repeat element is put in the context's
 * current row before processRow is called.
 */
public interface ProviderContext {
    /**
     * Implementations read the row from context's current row.
     */
    void processRow(ExecutionContext context) throws ProviderException;
}
