package GalriZa;

/**
 * How a connection shows the metadata tables.
 */
public class MetadataOptions {
    /**
     * None, the only mode, leaves names as the service gives them.
     */
    public NamingMode namingMode;
    /** The metadata tables' column names in upper case. */
    public boolean upperCaseIdentifiers;
}
