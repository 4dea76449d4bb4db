package GalriZa;

/**
 * Helpers of the provider runtime.
 */
public class ProviderHelper {
    /** The HTTP options of a request: its Timeout setting in seconds, or null for the default. */
    public static Object getConnectionOptions(ProviderRequest request) {
        return request.getString("Timeout");
    }
}
