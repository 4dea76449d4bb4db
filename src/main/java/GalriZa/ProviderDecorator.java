package GalriZa;

import java.util.Map;

/**
 * The decorated chain's outer layer: it runs each action through the base provider. It
 * adds no check of its own, since the SELECT action already applies what the service could not
 * evaluate (QueryBuilder's deferred filters).
 */
public class ProviderDecorator implements DataProvider {
    private final BaseProvider base;

    public ProviderDecorator(ConnectionContainer container, BaseProvider base) {
        // container is not kept.
        this.base = base;
    }

    @Override
    public void execute(String action, Map<String, String> inputs, Map<String, Object> attributes, RowHandler output) throws ProviderException {
        // The arguments reach base unchanged, and its exceptions propagate as they are.
        base.execute(action, inputs, attributes, output);
    }
}
