/*
 * Typed view over ItemList that casts each stored item to a byte array.
 */
package GalriZa;

class BinaryValueList extends ItemList
{
	public byte[] getItem(int in_index)
	{
		return (byte[])items.get(in_index);
	}
}
