package GalriZa;

/**
 * An action the host runs by name.
 */
public interface Operation {
    /**
     * ProviderBackend makes a new instance for each run, by its no-argument constructor.
     */
    void execute(ExecutionContext context) throws ProviderException;

    String getName();
}
