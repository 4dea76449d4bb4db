package GalriZa;

/**
 * The type of a literal.
 */
public enum ValueType { NUMBER, STRING, DATETIME, NULL }
