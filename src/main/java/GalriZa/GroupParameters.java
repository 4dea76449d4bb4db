package GalriZa;

/**
 * The parameters of a RowGrouper; each grouper reads its own subclass.
 */
public class GroupParameters {
}
