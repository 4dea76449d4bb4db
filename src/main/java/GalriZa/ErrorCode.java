package GalriZa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * MySQL server errors: the error code and SQLSTATE of the ERR packet.
 */
enum ErrorCode {
    ACCESS_DENIED(1045, "28000"),
    NO_SUCH_TABLE(1146, "42S02");

    private final int code;
    private final String state;

    ErrorCode(int code, String state) {
        this.code = code;
        this.state = state;
    }

    /** The ERR packet's payload: 0xFF, the code, '#', the SQLSTATE and the message. */
    byte[] toPacket(String message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        // Two bytes, as the ERR packet requires; e.g. 1146 for NO_SUCH_TABLE.
        Packet.writeInt(out, code, 2);
        // '#' marks the five-character SQLSTATE; the message follows with no separator.
        out.writeBytes(("#" + state + message).getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
