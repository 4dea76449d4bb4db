package GalriZa;

import java.util.HashMap;
import java.util.Map;

/**
 * The checked error of the connector and the SQL engine: a code, a category and a message, plus
 * the properties an ErrorInfo added.
 */
public class ProviderException extends Exception {
    private final int code;
    private final ErrorCategory category;
    private final Map<String, String> properties = new HashMap<String, String>();
    /**
     * Logging starts on: each new error is to be logged until setLogged(false).
     */
    private boolean logged = true;

    public ProviderException(int code, ErrorCategory category, String message) {
        // With no cause, getCause() answers null.
        this(code, category, message, null);
    }

    public ProviderException(int code, ErrorCategory category, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.category = category;
    }

    public int getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    /**
     * This is the live map, so entries put here show in getProperty.
     */
    Map<String, String> getProperties() {
        return properties;
    }

    public boolean isLogged() {
        return logged;
    }

    /** Whether the error is still to be written to the log; returns this error. */
    public ProviderException setLogged(boolean logged) {
        this.logged = logged;
        // Returning this lets the flag be set in the throw itself: throw e.setLogged(false).
        return this;
    }
}
