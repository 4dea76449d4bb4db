/*
 * Keeps one value per SettingKey in an EnumMap; a later set replaces the earlier value.
 */
package GalriZa;

import java.util.EnumMap;
import java.util.Map;

/**
 * The connector's settings, one value per key.
 */
public class ConnectorSettings {
    private final Map<SettingKey, Object> values = new EnumMap<SettingKey, Object>(SettingKey.class);

    public void set(SettingKey key, Object value) {
        values.put(key, value);
    }

    public Object get(SettingKey key) {
        // A key never set gives null.
        return values.get(key);
    }
}
