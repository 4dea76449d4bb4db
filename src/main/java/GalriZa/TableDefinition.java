package GalriZa;

/**
 * The table that backs a hierarchy.
 */
public class TableDefinition {
}
