package GalriZa;

/**
 * Encodes bytes; format 3 with action 2 is URL encoding (UTF-8, a space as %20), the only
 * pair UrlEncoder asks for and the only one known here.
 */
class nx extends ComponentBase {
    private byte[] data = DEFAULT_BUFFER;
    private int format;
    private int action;

    nx(Object listener, Object parent) {
        super(parent);
    }

    void a(byte[] decoded) {
        data = decoded;
    }

    void b(int format) {
        this.format = format;
    }

    void d(int action) {
        this.action = action;
    }

    byte[] e() throws ComponentException {
        if (format != 3 || action != 2) {
            throw new ComponentException(702, "Encoding format " + format + ", action " + action + " is not supported.");
        }
        return sla.j(StringUtil.encode(sla.n(data)));
    }
}
