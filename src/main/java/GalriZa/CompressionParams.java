/*
 * Holds a compression method's name, version, numeric id and property bytes, defaulting to LZMA;
 * forId keeps those defaults but swaps in another id and the name looked up for it.
 */
package GalriZa;

class CompressionParams
{
  String name = "LZMA";
  int major = 1;
  int minor = 1;
  long id = 0x30101;
  byte[] properties = Constants.LZMA_PROPERTIES;

  public static CompressionParams forId ( long methodId )
  {
    CompressionParams cp = new CompressionParams ();
    cp.id = methodId;
    cp.name = SevenZipMethods.nameOf ( methodId );
    return cp;
  }
}
