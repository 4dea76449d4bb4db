/*
 * Drives FieldListCommand against an in-memory ServerConnection and decodes what it writes as
 * MySQL client-protocol packets. fieldList sets up database shop with table orders and can grant
 * ann SELECT. It then sends a COM_FIELD_LIST payload and returns the captured bytes, which packet,
 * text and error read in order. The tests expect one column definition per column and then an EOF
 * packet, and error packets for a denied user and an unknown table. They also check the log lines
 * written through the callback.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FieldListCommandTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<String> logged = new ArrayList<>();

    /** Runs COM_FIELD_LIST for table as ann@localhost in database shop (table orders: id, customer, placed). */
    private ByteBuffer fieldList(String table, boolean granted) throws Exception {
        ServerConnection.Server server = new ServerConnection.Server();
        ServerConnection.Database shop = server.catalog.add("shop");
        List<ColumnMetadata> columns = new ArrayList<>();
        columns.add(new ColumnMetadata("id", Types.INTEGER));
        columns.add(new ColumnMetadata("customer", Types.VARCHAR));
        columns.add(new ColumnMetadata("placed", Types.TIMESTAMP));
        shop.getSchema().put("orders", columns);
        if (granted) {
            server.accessRules.forDatabase("shop").grant("ann", "SELECT");
        }
        ServerConnection.Session session = new ServerConnection.Session(new ServerConnection.User("ann", "localhost"));
        session.database = shop;
        ServerConnection conn = new ServerConnection(7, server, session, out);
        // The payload is command byte 4, then the table name and a NUL terminator.
        byte[] payload = ("\4" + table + "\0").getBytes(StandardCharsets.UTF_8);
        // Each log entry is the level, the connection id (7, as passed above) and the message.
        new FieldListCommand(conn, (level, id, msg) -> logged.add(level + " " + id + " " + msg)).execute(new Packet(payload));
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The next packet's payload; checks its sequence id. */
    private static ByteBuffer packet(ByteBuffer in, int sequence) {
        // The header is a 3-byte little-endian length followed by a 1-byte sequence id. For
        // example, bytes 05 00 00 01 give length 5 and sequence 1.
        int length = in.getShort() & 0xFFFF | (in.get() & 0xFF) << 16;
        assertEquals(sequence, in.get());
        // The slice stops at the payload's end, and the outer buffer moves past it to the next
        // packet.
        ByteBuffer p = in.slice().order(ByteOrder.LITTLE_ENDIAN).limit(length);
        in.position(in.position() + length);
        return p;
    }

    private static String text(ByteBuffer p) {
        // Reads a one-byte length and then that many UTF-8 bytes, which is enough for the short
        // names here.
        byte[] b = new byte[p.get()];
        p.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String error(ByteBuffer p) {
        assertEquals(0xFF, p.get() & 0xFF);
        // The remaining bytes minus the 2-byte code form the message, including the # marker and
        // the SQL state.
        byte[] b = new byte[p.remaining() - 2];
        short code = p.getShort();
        p.get(b);
        return code + " " + new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void fieldListGivesAColumnPacketPerColumnThenEof() throws Exception {
        ByteBuffer in = fieldList("orders", true);
        String[] names = { "id", "customer", "placed" };
        int[] types = { 3, 253, 12 };
        for (int i = 0; i < 3; i++) {
            ByteBuffer p = packet(in, i + 1);
            assertEquals("def", text(p));
            assertEquals("shop", text(p));
            assertEquals("orders", text(p));
            assertEquals("orders", text(p));
            assertEquals(names[i], text(p));
            assertEquals(names[i], text(p));
            // 0x0C is the length of the fixed fields. Skipping the charset (2 bytes) and the
            // column length (4 bytes) reaches the type byte.
            assertEquals(0x0C, p.get());
            p.position(p.position() + 6);
            assertEquals(types[i], p.get() & 0xFF);
        }
        // Sequence 4 is the EOF packet after the three columns, and nothing follows it.
        assertEquals(0xFE, packet(in, 4).get() & 0xFF);
        assertEquals(0, in.remaining());
        assertEquals("2 7 COM_FIELD_LIST orders", logged.get(0));
    }

    @Test
    public void deniedUserAndUnknownTableGetErrorPackets() throws Exception {
        ByteBuffer in = fieldList("orders", false);
        String denied = "1045 #28000Access denied for user 'ann'@'localhost'. "
            + "The user ann does not have the permission for COM_FIELD_LIST orders";
        assertEquals(denied, error(packet(in, 1)));
        assertEquals(0, in.remaining());
        // The log entry holds the message at level 0, without the code and SQL state, which take
        // up the first 11 characters.
        assertTrue(logged.contains("0 7 " + denied.substring(11)));

        // out is shared within the test, so it is cleared before the second call.
        out.reset();
        in = fieldList("invoices", true);
        assertEquals("1146 #42S02Table 'shop.invoices' doesn't exist", error(packet(in, 1)));
    }
}
