package GalriZa;

import java.util.Map;

/**
 * A connection of the host: its settings and the provider (ConnectorConfig.createHandler) its
 * actions run through, which is the session of its queries.
 */
public class ProviderConnection implements DataConnection, ConfigurableConnection {
    private final ConnectionContainer container;
    private final DataProvider provider;
    /**
     * Each connection gets one Statistics, made along with it.
     */
    private final Statistics statistics = new Statistics();

    public ProviderConnection(ConnectionContainer container, DataProvider provider) {
        this.container = container;
        this.provider = provider;
    }

    public Map<String, String> getSettings() {
        // This is the container's own map, not a copy, so changes show in getBoolean.
        return container.settings;
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtil.toBoolean(container.settings.get(name), defaultValue);
    }

    public DataProvider getSession() {
        return provider;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
