package GalriZa;

/**
 * A connection with settings read by name.
 */
public interface ConfigurableConnection {
    /**
     * defaultValue is returned when the connection has no such setting.
     */
    boolean getBoolean(String name, boolean defaultValue);
}
