package GalriZa;

/**
 * Encodes bytes; format 3 with action 2 is URL encoding (UTF-8, a space as %20), the only
 * pair UrlEncoder asks for and the only one known here.
 */
class ByteEncoder extends ComponentBase {
    /**
     * Holds the shared empty buffer until setDecodedData replaces it.
     */
    private byte[] data = DEFAULT_BUFFER;
    private int format;
    private int action;

    ByteEncoder(Object listener, Object parent) {
        super(parent);
    }

    void setDecodedData(byte[] decoded) {
        data = decoded;
    }

    void setFormat(int format) {
        this.format = format;
    }

    void setAction(int action) {
        this.action = action;
    }

    byte[] encode() throws ComponentException {
        if (format != 3 || action != 2) {
            throw new ComponentException(702, "Encoding format " + format + ", action " + action + " is not supported.");
        }
        // The bytes are read as UTF-8 text, encoded by StringUtil.encode, then turned back into
        // UTF-8 bytes.
        return Utf8.encode(StringUtil.encode(Utf8.decode(data)));
    }
}
