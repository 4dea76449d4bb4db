package GalriZa;

import java.io.OutputStream;

/**
 * XmlWriter under the short names XmlTraceLogger calls.
 */
class ane extends XmlWriter {
    ane() {
        super(null, null);
    }

    void c(String name, String namespace) {
        startElement("", namespace, name);
    }

    void a(String name, String namespace, String value) {
        writeAttribute("", name, value);
    }

    void b(String name, String namespace, String text) {
        writeElement(name, text);
    }

    void i(String text) {
        writeText(text);
    }

    void e() {
        endElement();
    }

    void g() {
        flush();
    }

    String h(String setting) {
        return config(setting);
    }

    void a(OutputStream out) {
        setOutputStream(out);
    }

    String a() {
        return getOutput();
    }
}
