package GalriZa;

/**
 * The area an error comes from.
 */
public enum ErrorCategory { METADATA, SQL, DATA_SOURCE, HTTP }
