/*
 * Holds response bytes in one array that append replaces with a longer copy; text is decoded as
 * UTF-8.
 */
package GalriZa;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bytes of a response, read as UTF-8 text.
 */
public class ResponseBuffer {
    private byte[] bytes = new byte[0];

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int length() {
        return bytes.length;
    }

    public void append(ResponseBuffer other) {
        // copyOf leaves the tail for arraycopy to fill with the other buffer's bytes.
        byte[] joined = Arrays.copyOf(bytes, bytes.length + other.bytes.length);
        System.arraycopy(other.bytes, 0, joined, bytes.length, other.bytes.length);
        bytes = joined;
    }

    public String getText() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
