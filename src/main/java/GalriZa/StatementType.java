package GalriZa;

/**
 * The kind of statement QueryBuilder translates.
 */
public enum StatementType { SELECT, INSERT, UPDATE, DELETE }
