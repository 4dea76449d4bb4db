package GalriZa;

import java.util.Map;

/**
 * The plain provider: each action runs on a new ExecutionContext with the container's settings,
 * through the backend.
 */
public class BaseProvider implements DataProvider {
    private final ConnectionContainer container;
    private final ProviderBackend backend;

    public BaseProvider(ConnectionContainer container, ProviderBackend backend) {
        this.container = container;
        this.backend = backend;
    }

    @Override
    public void execute(String action, Map<String, String> inputs, Map<String, Object> attributes, RowHandler output) throws ProviderException {
        // A new context per call keeps the inputs and attributes of one action apart from the
        // next; every call shares the container's settings.
        ExecutionContext context = new ExecutionContext(container.settings, inputs, output);
        attributes.forEach(context::setAttribute);
        backend.execute(action, context);
    }
}
