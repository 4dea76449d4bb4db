/*
 * Decrypts a byte source in 8-byte blocks with Blowfish: the constructor expands the key once into
 * 18 round keys and four 256-entry S-boxes, and the base stream calls transformBlock on each
 * block.
 */
package GalriZa;

/**
 * A decoder for keyed block ciphers.
 */
class KeyedBlockDecoder extends BlockTransformStream
{
  private int[] roundKeys = new int[18];
  private int[] sbox0 = new int[256];
  private int[] sbox1 = new int[256];
  private int[] sbox2 = new int[256];
  private int[] sbox3 = new int[256];
  
  KeyedBlockDecoder ( byte[] key, byte[] source, int sourceOffset, int outputStreamLength,
                      int mode )
  {
    super ( source, 8, 8, sourceOffset, outputStreamLength, mode );
    Blowfish.expandKey ( key, this.roundKeys, this.sbox0, this.sbox1, this.sbox2, this.sbox3 );
    b = true;
    c = true;
  }
  
  @Override
  protected void transformBlock () throws Exception
  {
    Blowfish.decryptBlock ( block, this.roundKeys, this.sbox0, this.sbox1, this.sbox2, this.sbox3 );
  }
  
}
