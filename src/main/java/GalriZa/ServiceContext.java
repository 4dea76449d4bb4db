package GalriZa;

/**
 * The service side of one action run.
 */
public class ServiceContext {
    /**
     * Package-private so package code reads the run's context directly.
     */
    final ExecutionContext context;

    ServiceContext(ExecutionContext context) {
        this.context = context;
    }
}
