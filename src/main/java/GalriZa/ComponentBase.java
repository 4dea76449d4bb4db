package GalriZa;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

/**
 * The base of the components: settings read and written by name through config, and the state,
 * errors and data forwarding they share.
 */
public abstract class ComponentBase {
    public static final byte[] DEFAULT_BUFFER = new byte[0];

    /** True while the owner applies its defaults; setters then skip their side effects. */
    public boolean initializing;

    protected Settings settings = new Settings();
    /** 2 while the component is busy. */
    protected int state;
    protected OwnerComponent owner;
    protected OutputStream dataTarget;
    protected boolean progressEnabled;

    /** Nothing in the package reads the parent a component is made with. */
    protected ComponentBase(Object parent) {
    }

    /**
     * "Name=value" sets the named option and returns what the component answers, normally "";
     * "Name" alone returns its value.
     */
    public String config(String s) throws ComponentException {
        // Only the first '=' splits, so a value may itself contain '='; text without '=' is a
        // query.
        int eq = s.indexOf('=');
        ConfigOption option = eq < 0 ? new ConfigOption(s.trim(), null, true)
                : new ConfigOption(s.substring(0, eq).trim(), s.substring(eq + 1), false);
        return config(option);
    }

    /** Answers the options this base holds; other names are unknown. */
    protected String config(ConfigOption option) throws ComponentException {
        if (option.is("Encoding")) {
            if (option.isQuery()) {
                return settings.getEncoding();
            }
            // Stored as given; "" is what stands for UTF-8 when it is read back.
            settings.encoding = option.stringValue();
            return "";
        }
        // Any name not handled above ends up here and throws.
        throw new ComponentException(101, "Unknown configuration setting: " + option.getName());
    }

    /** Nothing in the package reads the mode. */
    public void setMode(boolean mode) {
    }

    public boolean getWriteToProgressEvent() {
        return progressEnabled;
    }

    public void setWriteToProgressEvent(boolean enabled) {
        progressEnabled = enabled;
    }

    /** The stream the component's data goes to. */
    public void setDataTarget(OutputStream target) {
        dataTarget = target;
    }

    protected static int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }

    protected void raiseError(int code, String message) throws ComponentException {
        throw new ComponentException(code, message);
    }

    /** The absolute file path of a path or a file: URL. */
    protected String resolvePath(String path) {
        // Only a file: prefix, in any case, is read as a URI, and URI.create throws on malformed
        // text.
        File file = path.regionMatches(true, 0, "file:", 0, 5) ? new File(URI.create(path)) : new File(path);
        return file.getAbsolutePath();
    }

    /** Writes data[0..length) to target when there is one, and to the owner's progress event when asked. */
    protected void forwardData(byte[] data, int length, OutputStream target, boolean toProgress)
            throws ComponentException {
        try {
            if (target != null) {
                target.write(data, 0, length);
            }
        } catch (IOException e) {
            // raiseError throws, so a write failure skips the progress event.
            raiseError(305, ComponentException.describe(e));
        }
        // Progress goes out only when asked for and an owner is set; a missing target does not
        // stop it.
        if (toProgress && owner != null) {
            owner.onProgress(data, length);
        }
    }

    protected void cleanup() {
    }

    /** The component's text settings. */
    public static class Settings {
        String encoding = "";

        /** The character set of text input; "" stands for UTF-8. */
        public String getEncoding() {
            return encoding;
        }
    }
}
