package GalriZa;

/**
 * The connection an action runs on: its settings, read by name ignoring case.
 */
public class ServiceConnection {
    private final ExecutionContext context;

    ServiceConnection(ExecutionContext context) {
        this.context = context;
    }

    public String getProperty(String name) {
        return context.settings.get(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        // defaultValue applies when the setting is absent; checkPermission depends on that for its
        // allow-by-default rule.
        return StringUtil.toBoolean(getProperty(name), defaultValue);
    }

    /**
     * Refuses operation when the setting named by permission (e.g. "diskio": local file I/O) is
     * false; a permission is allowed when its setting is absent.
     */
    public void checkPermission(String permission, String operation) throws ProviderException {
        if (!getBoolean(permission, true)) {
            throw ErrorFactory.create(operation + " needs the " + permission + " permission, which the connection does not allow.");
        }
    }

    /** Runs SELECTs for the action and writes its result rows. */
    public DataAccess getDataAccess() {
        // Each call makes a new DataAccess over the same execution context.
        return new DataAccess(context);
    }

    /** The catalog is the service's application: applicationtype, crmRestApi by default. */
    public String getCatalog() {
        return StringUtil.defaultIfEmpty(getProperty("applicationtype"), "crmRestApi");
    }

    /** The schema is the resource version the connector reads. */
    public String getSchema() {
        // Fixed value: no setting changes the schema.
        return "latest";
    }
}
