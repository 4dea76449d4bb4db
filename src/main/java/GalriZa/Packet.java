package GalriZa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A command packet's payload from a MySQL-protocol client: the command byte, then its argument.
 */
final class Packet {
    private final byte[] payload;

    Packet(byte[] payload) {
        this.payload = payload;
    }

    static String commandName(int code) {
        for (CommandType t : CommandType.values()) {
            if (t.code == code) {
                return t.name();
            }
        }
        // An unknown code reads as COM_ followed by its decimal value.
        return "COM_" + code;
    }

    int getCommand() {
        // The mask reads the command byte as unsigned, 0 to 255; an empty payload throws.
        return payload[0] & 0xFF;
    }

    /** The text after the command byte, up to a NUL (COM_FIELD_LIST: the table; the field wildcard follows). */
    String getArgument() {
        int end = 1;
        while (end < payload.length && payload[end] != 0) {
            end++;
        }
        // With no NUL the text runs to the payload's end; a one-byte payload gives "".
        return new String(payload, 1, end - 1, StandardCharsets.UTF_8);
    }

    /** Writes value as an unsigned little-endian integer of n bytes. */
    static void writeInt(ByteArrayOutputStream out, long value, int n) {
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 8 bits; e.g. value 0x0102 with n 3 writes 02 01 00.
            out.write((int) (value >> (8 * i)));
        }
    }
}
