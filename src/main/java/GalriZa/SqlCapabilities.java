package GalriZa;

/**
 * The SQL a provider takes; the connector uses the default.
 */
public class SqlCapabilities {
    /**
     * A single shared instance; the class holds no fields that could differ.
     */
    public static final SqlCapabilities DEFAULT = new SqlCapabilities();
}
