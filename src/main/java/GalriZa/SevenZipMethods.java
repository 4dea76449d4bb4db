package GalriZa;

/**
 * The names of the 7z coder method ids.
 */
class SevenZipMethods {
    /**
     * IDS and NAMES are parallel: entry i of one names entry i of the other, so keep both the same
     * length and order.
     */
    private static final long[] IDS = {0x00, 0x03, 0x04, 0x21, 0x030101, 0x03030103, 0x0303011B,
        0x03030205, 0x03030401, 0x03030501, 0x03030701, 0x03030805, 0x030401, 0x040108, 0x040109,
        0x040202, 0x06F10701};
    private static final String[] NAMES = {"Copy", "Delta", "x86", "LZMA2", "LZMA", "BCJ", "BCJ2",
        "PPC", "IA64", "ARM", "ARMT", "SPARC", "PPMD", "Deflate", "Deflate64", "BZip2", "AES"};

    /** The name of the method id, or the id in hex when it is not known. */
    static String nameOf(long methodId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == methodId) {
                return NAMES[i];
            }
        }
        // e.g. an unknown 0x030101 would come back as "30101", with no prefix or leading zeros.
        return Long.toHexString(methodId);
    }
}
