package GalriZa;

/**
 * The context a RowGrouper runs in.
 */
public class GroupContext {
}
