/*
 * Passes content events on to an optional ContentHandler and drops each call when no sink is set.
 * Byte, int and byte-range writes are also dropped while isSuppressed returns true, which
 * subclasses may override; string, triple, longs, blob and text events ignore suppression.
 * handleBits and handlePair do nothing here, so those events never reach the sink.
 */
package GalriZa;

abstract class DelegatingWriter {
    protected ContentHandler sink;

    public DelegatingWriter(ContentHandler sink) {
        this.sink = sink;
    }

    /**
     * Returns false here, so nothing is suppressed unless a subclass overrides it.
     */
    protected boolean isSuppressed() {
        return false;
    }

    public void writeByte(int b) {
        if (sink != null && !isSuppressed()) {
            sink.writeByte(b);
        }
    }

    public void handleStringTag(int tag, String str) {
        if (sink != null) {
            sink.handleStringTag(tag, str);
        }
    }

    public void handleBits(int bitCount, int start, boolean[] bits) {
    }

    public void handlePair(String a, String b) {
    }

    public void handleTriple(int tag, String a, String b) {
        if (sink != null) {
            sink.handleTriple(tag, a, b);
        }
    }

    public void handleLongs(int first, long second, long third, int fourth) {
        if (sink != null) {
            sink.handleLongs(first, second, third, fourth);
        }
    }

    public void handleBlob(byte[] data, String font, String format, String name, boolean[] flags) {
        if (sink != null) {
            sink.handleBlob(data, font, format, name, flags);
        }
    }

    public void handleText(String text) {
        if (sink != null) {
            sink.handleText(text);
        }
    }

    public void writeInt(int v) {
        if (sink != null && !isSuppressed()) {
            sink.writeInt(v);
        }
    }

    public void handleBytes(int type, long start, int length, byte[] data) {
        if (sink != null && !isSuppressed()) {
            sink.handleBytes(type, start, length, data);
        }
    }
}
