package GalriZa;

import java.util.Map;

/**
 * The connection the layers of a provider share: its settings (HostURL, User, Password, ...).
 */
public class ConnectionContainer {
    /**
     * The map is held as given, not copied, so later changes to it show here.
     */
    final Map<String, String> settings;

    public ConnectionContainer(Map<String, String> settings) {
        this.settings = settings;
    }
}
