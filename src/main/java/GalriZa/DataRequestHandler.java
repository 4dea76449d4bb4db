package GalriZa;

/**
 * Runs one request to the service.
 */
public interface DataRequestHandler {
    /**
     * Failures surface as ProviderException, the checked error of provider actions.
     */
    void execute(ProviderRequest request) throws ProviderException;
}
