package GalriZa;

import java.util.Map;

/**
 * One request of an action: its properties (url, requesttype, postdata, ...), the row callback of
 * a JSON-mode request and the context it runs in.
 */
public class ProviderRequest {
    final ExecutionContext context;
    final PropertySet properties;
    final RowHandler handler;

    ProviderRequest(ExecutionContext context, PropertySet properties, RowHandler handler) {
        this.context = context;
        this.properties = properties;
        this.handler = handler;
    }

    public String getUrl() {
        // This is the same as getString("url"); names match ignoring case.
        return properties.getValue("url");
    }

    public String getString(String name) {
        return properties.getValue(name);
    }

    public String getString(String name, int index) {
        // An index past the name's values gives null.
        return properties.getValue(name, index);
    }

    public int getCount(String name) {
        return properties.getCount(name);
    }

    /** The action's inputs. */
    public Map<String, String> getInputs() {
        // This is the context's map itself, not a copy.
        return context.inputs;
    }
}
