package GalriZa;

/**
 * An action that lists the columns of the table named by the context's tablename input.
 */
public interface SchemaProvider {
    /**
     * Failures are reported as ProviderException.
     */
    void describeTable(ExecutionContext context) throws ProviderException;

    String getCommandText();
}
