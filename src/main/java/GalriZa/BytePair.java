package GalriZa;

//
// Helper class to hold two byte arrays
//
class BytePair
{
	public byte[] firstBlock;

	public byte[] secondBlock;
}
