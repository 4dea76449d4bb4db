package GalriZa;

/**
 * The engine a RowGrouper groups rows for.
 */
public class GroupEngine {
}
