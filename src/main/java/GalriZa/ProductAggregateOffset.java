/*
 * TableHierarchy whose row offset is the row number minus one, so row 1 maps to offset 0.
 */
package GalriZa;

public class ProductAggregateOffset extends TableHierarchy
{
	public ProductAggregateOffset(ConnectionContext in_Connection, TableDefinition in_Table, HierarchyDefinition in_Hierarchy)
	{
		super(in_Connection,in_Table, in_Hierarchy);
	}
	@Override
	protected long toOffset(RowInfo in_Row)
	{
		return in_Row.getNumber() - 1;
	}
}
