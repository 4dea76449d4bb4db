package GalriZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * The answer to COM_FIELD_LIST, sent when it is made: a column definition packet per column of the table, then EOF;
 * a table the database does not have gets the no-such-table error.
 */
final class FieldListResponse implements CommandResult {
    FieldListResponse(ServerConnection connection, FieldListRequest request) throws IOException {
        // Null columns mean an unknown table: only the ERR packet is sent, with no EOF.
        if (request.columns() == null) {
            connection.send(ErrorCode.NO_SUCH_TABLE.toPacket(
                "Table '" + request.database() + "." + request.table() + "' doesn't exist"));
            return;
        }
        // One slot per column plus the closing EOF, e.g. three columns make four packets.
        byte[][] packets = new byte[request.columns().size() + 1][];
        for (int i = 0; i < packets.length - 1; i++) {
            packets[i] = column(request, request.columns().get(i));
        }
        // EOF: no warnings; status SERVER_STATUS_AUTOCOMMIT, the server's default.
        packets[packets.length - 1] = new byte[] { (byte) 0xFE, 0, 0, 2, 0 };
        connection.send(packets);
    }

    /** A ColumnDefinition41 packet, with the NULL default value that COM_FIELD_LIST adds. */
    private static byte[] column(FieldListRequest request, ColumnMetadata c) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Catalog "def", schema, table, original table, column name, original name, each
        // length-prefixed.
        for (String s : new String[] { "def", request.database(), request.table(), request.table(), c.getName(), c.getName() }) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            // Up to 250 bytes take a one-byte length; longer ones take 0xFC and two bytes,
            // covering up to 65535.
            if (b.length > 250) {
                out.write(0xFC);
                Packet.writeInt(out, b.length, 2);
            } else {
                out.write(b.length);
            }
            out.writeBytes(b);
        }
        int[] type = mysqlType(c.getType());
        // 0x0C: the length of the fixed fields that follow, 2+4+1+2+1+2 bytes.
        out.write(0x0C);
        Packet.writeInt(out, type[0] == 253 ? 45 : 63, 2); // utf8mb4_general_ci for text, else binary
        Packet.writeInt(out, type[1], 4);
        out.write(type[0]);
        Packet.writeInt(out, c.isKey() ? 3 : 0, 2); // NOT_NULL | PRI_KEY
        Packet.writeInt(out, 0, 3); // decimals, filler
        out.write(0xFB);
        return out.toByteArray();
    }

    /** The MySQL type code and display length of a java.sql.Types code; other types are VARCHAR(255). */
    private static int[] mysqlType(int type) {
        return switch (type) {
            case Types.BIT, Types.BOOLEAN, Types.TINYINT -> new int[] { 1, 4 };
            case Types.SMALLINT -> new int[] { 2, 6 };
            case Types.INTEGER -> new int[] { 3, 11 };
            case Types.BIGINT -> new int[] { 8, 20 };
            case Types.REAL -> new int[] { 4, 12 };
            case Types.FLOAT, Types.DOUBLE -> new int[] { 5, 22 };
            case Types.DECIMAL, Types.NUMERIC -> new int[] { 246, 65 };
            case Types.DATE -> new int[] { 10, 10 };
            case Types.TIME -> new int[] { 11, 10 };
            case Types.TIMESTAMP -> new int[] { 12, 19 };
            case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> new int[] { 252, 65535 };
            // 253 is VAR_STRING; 1020 is 255 characters at four bytes each in utf8mb4.
            default -> new int[] { 253, 1020 };
        };
    }
}
