package GalriZa;

/**
 * The hierarchy laid over a table's rows.
 */
public class HierarchyDefinition {
}
