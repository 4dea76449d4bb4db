package GalriZa;

/**
 * How names appear in the metadata tables; None: as the service gives them.
 */
public enum NamingMode {
    /**
     * The only mode; names are left unchanged.
     */
    None
}
