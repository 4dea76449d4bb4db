package GalriZa;

/**
 * The clause a deferred expression comes from.
 */
public enum ClausePart { Where }
