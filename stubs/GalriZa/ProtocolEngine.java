package GalriZa;

/**
 * Stand-in for the protocol client engine ProtocolAdapter wraps (a whole protocol engine, not
 * rebuilt here). It opens no socket: it keeps its settings and counts the commands sent, and
 * raises onTrace for each command sent (with its number) and each setting changed.
 */
public class ProtocolEngine extends EngineSettings {
    final ProtocolEvents events;
    private int sent;

    public ProtocolEngine(ProtocolEvents events, Object parent) {
        super(parent);
        this.events = events;
    }

    public void setActive(boolean b) {
        put("Active", b);
    }

    public void setPort(int port) {
        put("Port", port);
    }

    public void setLocalHost(String host) {
        put("LocalHost", host);
    }

    public void setLocalPort(int port) {
        put("LocalPort", port);
    }

    public void setTimeout(int seconds) {
        put("Timeout", seconds);
    }

    public void send(ProtocolCommand command) throws ComponentException {
        events.onTrace(++sent, command.toString());
    }

    @Override
    void changed(String name, String value) {
        events.onTrace(0, name + "=" + value);
    }
}
