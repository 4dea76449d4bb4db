package GalriZa;

import java.util.Arrays;

class ByteArrays {
    /** The len bytes of src that start at off. */
    static byte[] copy(byte[] src, int off, int len) {
        // If off + len runs past the end of src, the copy is padded with zeros rather than
        // failing.
        return Arrays.copyOfRange(src, off, off + len);
    }
}
