package GalriZa;

/**
 * Stand-in for the file-transfer server engine EventForwarder wraps (a whole server engine, not
 * rebuilt here). It opens no socket: it keeps its settings and raises onLog for each setting
 * changed, and onStatus when it is switched on or off.
 */
public class ServerEngine extends EngineSettings {
    final ServerEvents events;

    public ServerEngine(ServerEvents events, Object parent) {
        super(parent);
        this.events = events;
    }

    public void setActive(boolean b) {
        put("Active", b);
    }

    public void setMode(int mode) {
        put("Mode", mode);
    }

    public void setPort(int port) {
        put("Port", port);
    }

    public void setPassive(boolean b) {
        put("Passive", b);
    }

    public void setLogLevel(int level) {
        put("LogLevel", level);
    }

    @Override
    void changed(String name, String value) {
        events.onLog(name, value);
        if (name.equalsIgnoreCase("Active")) {
            events.onStatus(name, value, Boolean.parseBoolean(value) ? 1 : 0);
        }
    }
}
