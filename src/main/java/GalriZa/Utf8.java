package GalriZa;

import java.nio.charset.StandardCharsets;

/**
 * Text to UTF-8 bytes and back.
 */
class Utf8 {
    static byte[] encode(String s) {
        // Unpaired surrogates become '?' in the bytes.
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String decode(byte[] b) {
        // Malformed bytes decode to U+FFFD instead of failing.
        return new String(b, StandardCharsets.UTF_8);
    }
}
