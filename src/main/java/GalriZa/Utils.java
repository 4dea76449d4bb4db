package GalriZa;

import java.util.Map;

/**
 * Copies settings into request properties.
 */
public class Utils {
    /** Without overwrite, names the properties already have keep their values. */
    public static void applySettings(Map<String, String> settings, PropertySet properties, boolean overwrite) {
        settings.forEach((name, value) -> {
            // Without overwrite, only properties whose value is null are filled in.
            if (overwrite || properties.getValue(name) == null) {
                properties.set(name, value);
            }
        });
    }
}
