package GalriZa;

import java.util.List;

/**
 * Splits the rows of a source into labelled groups by the parameters it is given.
 */
public abstract class RowGrouper {
    /** The engine, model and context are where the grouper runs; nothing reads them yet. */
    public RowGrouper(GroupEngine engine, GroupModel model, GroupContext context) {
    }

    /**
     * How the parameters shape the groups is left to each subclass.
     */
    protected abstract void applyParameters(GroupParameters params) throws Exception;

    /** Adds the groups of the source's rows to groups, and a label for each to labels. */
    protected abstract void buildSlices(GroupSource source, List<ItemList<DataRow>> groups, List<String> labels) throws Exception;

    /** The label of the group at the 0-based index: "Group 1", "Group 2", and so on. */
    protected String getGroupName(int index) {
        // Labels are 1-based while the index is 0-based. Override this for other labels.
        return "Group " + (index + 1);
    }
}
