package GalriZa;

import java.util.HashSet;
import java.util.List;

/**
 * Groups rows into slices by the values of a slice column.
 */
class SliceGrouper extends RowGrouper {

	/**
	 * slice values
	 */
	private String[][] slices;
	/**
	 * slice column
	 */
	private SqlElement sliceField;

	public SliceGrouper(GroupEngine engine, GroupModel model, GroupContext context) {
		super(engine, model, context);
	}

	/**
	 * construct slice grouper parameters
	 */
	@Override
	protected void applyParameters(GroupParameters params) throws Exception {
		// Parameters of any other type leave the fields unset, which the check below rejects.
		if(params instanceof SliceParameters) {
			SliceParameters sliceParams = (SliceParameters) params;
			slices = sliceParams.getSlices();
			sliceField = sliceParams.getSliceField();
		}
		if(slices == null || slices.length == 0 || sliceField == null) {
			throw ErrorFactory.wrap(new ParameterException("Incorrect slicing parameters."));
		}
	}

	/**
	 * construct slices for grouping
	 */
	@Override
	protected void buildSlices(GroupSource source, List<ItemList<DataRow>> groups, List<String> labels) throws Exception {
		ItemList<DataRow> lineRows = source.getItems();
		// remember filtered rows

		HashSet filteredRows = new HashSet();
		// Slices are processed in the order given, and each non-empty slice becomes one group.
		for(String[] slice : slices) {
			if(slice == null) {
				throw ErrorFactory.wrap(new ParameterException("Incorrect slicing parameters."));
			}
			// add rows that satisfy slicing conditions
			ItemList selected = new ItemList();
			for(DataRow row : lineRows) {
				// Rows without a column cannot match the slice field and are skipped.
				if(row.getColumn() == null) {
					continue;
				}
				for(String value : slice) {
					// A row matches when its value equals one of the slice values and its column
					// is the slice column. A row can fall in several slices; if a slice lists a
					// value twice, the row is added twice.
					if(ValueComparer.equal(row.getValue(), value) && ValueComparer.equal(row.getColumn().getName(), sliceField.getName())) {
						filteredRows.add(row);
						selected.add(row);
					}
				}
			}
			// and add slice-group if sth was found
			if(!selected.isEmpty()) {
				groups.add(selected);
				// The label is derived from the new group's index.
				labels.add(getGroupName(groups.size() - 1));
			}
		}
		// Rows that no slice matched are gathered into one extra group, added last.
		if(filteredRows.size() != lineRows.size()) {
			// if not all rows were filtered, create another group for them
			ItemList otherRows = new ItemList();
			for(DataRow row : lineRows) {
				if(!filteredRows.contains(row)) {
					otherRows.add(row);
				}
			}
			// When every row matched some slice, no extra group is added.
			groups.add(otherRows);
			labels.add(getGroupName(groups.size() - 1));
		}
	}
}
