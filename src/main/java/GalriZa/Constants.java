package GalriZa;

/**
 * Shared constants.
 */
class Constants {
    /** Default LZMA properties: lc=3, lp=0, pb=2 (0x5D) and an 8 MiB dictionary, little-endian. */
    static byte[] LZMA_PROPERTIES = {0x5D, 0, 0, (byte) 0x80, 0};
}
