package GalriZa;

import java.nio.charset.StandardCharsets;

/**
 * Text to UTF-8 bytes and back.
 */
class sla {
    static byte[] j(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String n(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
