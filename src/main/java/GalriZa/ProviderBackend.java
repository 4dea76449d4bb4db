package GalriZa;

import java.util.Map;

/**
 * The layer under the providers that runs an action with the class ConnectorConfig.actionClasses
 * gives for its name.
 */
public class ProviderBackend {
    /** Neither argument is read: the context an action runs on carries the connection. */
    public ProviderBackend(ConnectionContainer container, Object options) {
    }

    /**
     * Runs the action named by its key or by the key's last part: a new instance of its class, whose
     * describeTable (SchemaProvider) or execute (Operation) runs on context.
     */
    public void execute(String action, ExecutionContext context) throws ProviderException {
        Class<?> type = null;
        for (Map.Entry<String, Class> entry : ConnectorConfig.actionClasses.entrySet()) {
            // Every entry is scanned with no break, so when several keys match, the last in the
            // map's iteration order wins. "select" matches both "select" and "x.select".
            type = entry.getKey().equals(action) || entry.getKey().endsWith("." + action) ? entry.getValue() : type;
        }
        if (type == null) {
            // An unknown name fails with 393223 in the SQL category.
            throw ErrorFactory.createFormatted(393223, ErrorCategory.SQL, "No action is named {0}.", action);
        }
        Object instance = create(type);
        // Each mapped class must be a SchemaProvider or an Operation; SchemaProvider is tested
        // first.
        if (instance instanceof SchemaProvider) {
            ((SchemaProvider) instance).describeTable(context);
        } else {
            ((Operation) instance).execute(context);
        }
    }

    /** A new instance of type, by its public no-argument constructor. */
    static Object create(Class<?> type) throws ProviderException {
        try {
            // This needs an accessible no-argument constructor; any reflective failure, including
            // one thrown inside the constructor, is wrapped.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw ErrorFactory.wrap(e);
        }
    }
}
