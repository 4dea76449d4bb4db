package GalriZa;

/**
 * The model whose rows a RowGrouper groups.
 */
public class GroupModel {
}
