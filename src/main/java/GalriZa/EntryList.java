/*
 * Typed view over ItemList that casts each stored item to ListEntry.
 */
package GalriZa;

class EntryList extends ItemList
{
	public ListEntry getItem(int in_index)
	{
		return (ListEntry)items.get(in_index);
	}
}
