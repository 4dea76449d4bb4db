/*
 * Callback side of a DelegatingWriter: each event it forwards arrives at the method for that kind
 * of data, and the implementation decides what to write or keep.
 */
package GalriZa;

/**
 * Receives the events a DelegatingWriter forwards.
 */
public interface ContentHandler {
    void writeByte(int b);

    void handleStringTag(int tag, String str);

    void handleBits(int bitCount, int start, boolean[] bits);

    void handlePair(String a, String b);

    void handleTriple(int tag, String a, String b);

    void handleLongs(int first, long second, long third, int fourth);

    void handleBlob(byte[] data, String font, String format, String name, boolean[] flags);

    void handleText(String text);

    void writeInt(int v);

    void handleBytes(int type, long start, int length, byte[] data);
}
