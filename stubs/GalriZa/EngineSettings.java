package GalriZa;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in part: the settings the engine stand-ins ProtocolEngine and ServerEngine hold. Each is
 * kept by name, answered and set through config, and a change outside initializing is reported.
 */
abstract class EngineSettings extends ComponentBase {
    private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    EngineSettings(Object parent) {
        super(parent);
    }

    void put(String name, Object value) {
        values.put(name, String.valueOf(value));
        if (!initializing) {
            changed(name, String.valueOf(value));
        }
    }

    abstract void changed(String name, String value);

    @Override
    protected String config(ConfigOption option) throws ComponentException {
        if (!values.containsKey(option.getName())) {
            return super.config(option);
        }
        if (option.isQuery()) {
            return values.get(option.getName());
        }
        put(option.getName(), option.stringValue());
        return "";
    }
}
