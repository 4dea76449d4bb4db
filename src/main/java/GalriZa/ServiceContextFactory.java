package GalriZa;

/**
 * Makes the service context of an action run.
 */
public class ServiceContextFactory {
    /**
     * Each call makes a new wrapper; no context is cached or reused.
     */
    public static ServiceContext create(ExecutionContext context) {
        return new ServiceContext(context);
    }
}
