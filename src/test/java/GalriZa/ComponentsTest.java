/*
 * Tests small wrapper components by recording every call they make to a listener. A dynamic proxy
 * turns each listener method call into an entry in events, so a test can compare the whole
 * sequence of calls as one string. Other tests feed lambdas or context objects to the components
 * and inspect what arrives.
 */
package GalriZa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ComponentsTest {
    /**
     * Shared by every proxy a test creates; JUnit builds a new instance per test, so each test
     * starts empty.
     */
    private final List<String> events = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Each call is recorded as its method name followed by its arguments, for example
        // onStatus[200, OK].
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (p, m, a) -> events.add(m.getName() + Arrays.deepToString(a)));
    }

    @Test
    public void protocolWrappersAnswerDefaultsAndRelayEvents() {
        ProtocolAdapter client = new ProtocolAdapter(listener(ProtocolListener.class));
        // Defaults answer before any setting is made, and the lookup of timeout works in lower
        // case.
        assertEquals("0 60", client.fetch("Port") + " " + client.fetch("timeout"));
        client.sendCommand("NOOP");
        client.sendRecord(7, "a", "b", "c");
        // A "name=value" string sets the value, which a later fetch of the name returns; the set
        // is also traced.
        client.fetch("Port=8080");
        assertEquals("8080", client.fetch("Port"));
        EventForwarder server = new EventForwarder(listener(ServerListener.class));
        assertEquals("21 3", server.fetch("Port") + " " + server.fetch("LogLevel"));
        server.fetch("Active=true");
        // Commands, records and settings arrive as onTrace events in call order; setting Active
        // adds onLog and onStatus events.
        assertEquals("[onTrace[1, NOOP], onTrace[2, 7 a b c], onTrace[0, Port=8080], onLog[Active, true], "
                + "onStatus[Active, true, 1]]", events.toString());
        ProxyEventHandler http = new ProxyEventHandler(listener(ComponentListener.class));
        assertEquals("60", http.getValue("Timeout"));
        http.onStatus(200, "OK");
        assertEquals("onStatus[200, OK]", events.get(events.size() - 1));
        // An unknown setting surfaces as a runtime exception whose cause carries code 101, from
        // getValue and fetch alike.
        try {
            http.getValue("NoSuchSetting");
            fail();
        } catch (ComponentRuntimeException e) {
            assertEquals(101, ((ComponentException) e.getCause()).getCode());
        }
        try {
            server.fetch("NoSuchSetting");
            fail();
        } catch (ComponentRuntimeException e) {
            assertEquals(101, ((ComponentException) e.getCause()).getCode());
        }
    }

    @Test
    public void fileStreamForwardsDataToItsOwnerWhenAsked() {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        FileStreamComponent c = new FileStreamComponent((OwnerComponent) (data, length) -> seen.write(data, 0, length), null);
        // Sent before WriteToProgressEvent is set, so these bytes never reach the owner.
        c.onData(new byte[] { 1, 2, 3 }, 0, 2);
        c.config("WriteToProgressEvent=true");
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        c.setDataTarget(target);
        c.onData(new byte[] { 4, 5, 6 }, 0, 3);
        // Only length bytes are passed on: from 7 and 8 with length 1 only 7 arrives, at both
        // owner and target.
        c.onData(new byte[] { 7, 8 }, 0, 1);
        assertArrayEquals(new byte[] { 4, 5, 6, 7 }, seen.toByteArray());
        assertArrayEquals(new byte[] { 4, 5, 6, 7 }, target.toByteArray());
    }

    @Test
    public void urlEncoderEncodesAndMarksStarsAndATrailingDot() {
        // A space inside the text stays a space, '*' becomes lower-case %2a and the trailing '.'
        // becomes %2E.
        assertEquals("a b%2a%2E", UrlEncoder.encodeUrl("a b*."));
        // Equals and ampersand are percent-encoded, é as its two UTF-8 bytes, and a trailing space
        // as %20.
        assertEquals("x%3Dy%26z %C3%A9 ab%20", UrlEncoder.encodeUrl("x=y&z \u00e9") + " " + UrlEncoder.encodeUrl("ab "));
        List<String> messages = new ArrayList<String>();
        new UrlEncoder((type, text) -> messages.add(type + " " + text)).onMessage(2, "encoded");
        assertEquals(List.of("2 encoded"), messages);
    }

    @Test
    public void errorLogListenerLogsToItsContext() {
        ErrorContext context = new ErrorContext();
        new ErrorLogListener(context).onError(new IllegalStateException("broken"));
        // Each log entry is an array of three strings: an empty first field, the level and the
        // exception message.
        assertEquals("[, error, broken]", Arrays.toString(context.errorLog.entries.get(0)));
    }

    @Test
    public void delegatingWriterMutesOnlyRawWritesAndChainedHandlerProcessesRecords() throws Exception {
        DelegatingWriter muted = new DelegatingWriter(listener(ContentHandler.class)) {
            @Override
            protected boolean isSuppressed() {
                return true;
            }
        };
        muted.writeByte(1);
        muted.writeInt(2);
        muted.handleText("kept");
        muted.handlePair("dropped", "by default");
        // With suppression on, only handleText reaches the listener; byte, int and pair writes are
        // dropped.
        assertEquals("[handleText[kept]]", events.toString());
        HandlerContext context = new HandlerContext();
        DataRecord record = new DataRecord();
        // With a null next handler, the record itself is added to the context's records.
        new ChainedHandler(null, context).handle(record);
        assertEquals(List.of(record), context.records);
    }
}
