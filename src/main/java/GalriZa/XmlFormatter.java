/*
 * Writes XML markup as UTF-8 bytes to the first target set when writing starts: a named file, else
 * a supplied stream, else an in-memory buffer read back through getResult. A stack of Open records
 * tracks unended elements and the namespaces they declared. tagOpen marks a start tag whose '>' is
 * held back, so attributes can follow and a childless element can end as '/>'. Calls follow
 * document order: start, attributes, text or children, end. flush ends what is still open and
 * releases the target.
 */
package GalriZa;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Writes XML as UTF-8 straight through to a file, a stream or memory: every call reaches the
 * target before it returns, so a file can be read back while elements are still open.
 */
public class XmlFormatter extends ComponentBase {
    /**
     * Empty means no file; a non-empty name wins over stream when the target is chosen.
     */
    private String outputFile = "";
    private OutputStream stream;
    private boolean closeOutputStream = true;
    private boolean processNamespace = true;
    private char quoteChar = '"';
    /** Written after the declaration and, with an indent, before each indented tag. */
    private String eol = "\n";
    private String indent = "";

    /**
     * Chosen on the first write and kept until reset; while it is null, flush has nothing to
     * close.
     */
    private OutputStream out;
    private ByteArrayOutputStream memory;
    private final ArrayDeque<Open> open = new ArrayDeque<Open>();
    /**
     * True while the last start tag still lacks its '>'; text or a child writes it first.
     */
    private boolean tagOpen;
    /**
     * True before any write and right after the declaration, which already ends with eol, so the
     * first indented tag gets no extra break.
     */
    private boolean lineStart = true;

    public XmlFormatter(Object owner, Object parent) {
        super(parent);
    }

    /**
     * Keeps the quote, eol, indent and namespace settings; an open target is not closed here.
     */
    public void reset() {
        outputFile = "";
        stream = null;
        out = null;
        memory = null;
        open.clear();
        tagOpen = false;
        lineStart = true;
    }

    public void setOutputFile(String s) {
        outputFile = s;
    }

    public void setOutputStream(OutputStream o) {
        stream = o;
    }

    public void setCloseOutputStream(boolean b) {
        closeOutputStream = b;
    }

    public void setProcessNamespace(boolean b) {
        processNamespace = b;
    }

    public char getQuoteChar() {
        return quoteChar;
    }

    public void setQuoteChar(char c) {
        quoteChar = c;
    }

    public String getEol() {
        return eol;
    }

    public void setEol(String s) {
        eol = s;
    }

    public String getIndent() {
        return indent;
    }

    public void setIndent(String s) {
        indent = s;
    }

    /** What was written to memory, or null when the output went to a file or stream. */
    public byte[] getResult() {
        return memory == null ? null : memory.toByteArray();
    }

    /** The encoding is named only when withEncoding is set; it is always UTF-8. */
    public void writeDeclaration(String version, boolean withEncoding, String standalone) throws ComponentException {
        write("<?xml version=" + quote(version) + (withEncoding ? " encoding=" + quote("UTF-8") : "")
                + (StringUtil.isNullOrEmpty(standalone) ? "" : " standalone=" + quote(standalone)) + "?>" + eol);
        lineStart = true;
    }

    /** A namespace URI that differs from the one the prefix has in scope is declared on the element. */
    public void startElement(String prefix, String namespace, String localname) throws ComponentException {
        boolean prefixed = !StringUtil.isNullOrEmpty(prefix);
        String p = prefixed ? prefix : "";
        String inScope = null;
        // ArrayDeque iterates from the last push, so this finds the innermost element that
        // declared a URI for the same prefix; elements that declared nothing have a null uri and
        // are skipped.
        for (Open o : open) {
            if (o.uri != null && o.prefix.equals(p)) {
                inScope = o.uri;
                break;
            }
        }
        // Also marks the parent as having children, so its end tag goes on its own line.
        closeStartTag(true);
        newLine(open.size());
        String name = prefixed ? prefix + ":" + localname : localname;
        write("<" + name);
        // Example: startElement("a", "urn:x", "r") at the root writes <a:r xmlns:a="urn:x"; the
        // same call nested inside it finds urn:x in scope and declares nothing.
        boolean declare = processNamespace && !StringUtil.isNullOrEmpty(namespace) && !namespace.equals(inScope);
        open.push(new Open(name, p, declare ? namespace : null));
        tagOpen = true;
        if (declare) {
            // A prefixed binding becomes xmlns:prefix, a default one the bare xmlns attribute;
            // this has to come after tagOpen is set, or writeAttribute throws.
            writeAttribute(prefixed ? "xmlns" : "", prefixed ? prefix : "xmlns", namespace);
        }
    }

    public void writeAttribute(String prefix, String name, String value) throws ComponentException {
        if (!tagOpen) {
            throw new ComponentException(306, "No start tag is open for attribute " + name + ".");
        }
        write(" " + (StringUtil.isNullOrEmpty(prefix) ? name : prefix + ":" + name) + "=" + quote(value));
    }

    public void writeText(String text) throws ComponentException {
        // Empty text leaves the start tag open, so the element can still end as '/>'; text does
        // not mark children, so the end tag stays on its line.
        if (!StringUtil.isNullOrEmpty(text)) {
            closeStartTag(false);
            write(escape(text, false));
        }
    }

    public void writeElement(String name, String text) throws ComponentException {
        startElement("", "", name);
        writeText(text);
        endElement();
    }

    /** An element without content is closed as an empty tag. */
    public void endElement() throws ComponentException {
        if (open.isEmpty()) {
            throw new ComponentException(306, "No element is open.");
        }
        Open o = open.pop();
        // An open start tag can only be the popped element's, since any child or text would have
        // closed it.
        if (tagOpen) {
            tagOpen = false;
            write("/>");
        } else {
            // After the pop, open.size() is this element's own depth. With an indent of two
            // spaces, r holding c gives <r>, then eol, two spaces and <c/>, then eol and </r>.
            if (o.children) {
                newLine(open.size());
            }
            write("</" + o.name + ">");
        }
    }

    /** Ends every open element; a file, and a stream when CloseOutputStream is set, is then closed. */
    public void flush() throws ComponentException {
        while (!open.isEmpty()) {
            endElement();
        }
        try {
            if (out != null && out != memory) {
                // The memory buffer is never closed; a file always is, a supplied stream only with
                // CloseOutputStream, otherwise it is just flushed.
                if (closeOutputStream || !outputFile.isEmpty()) {
                    out.close();
                } else {
                    out.flush();
                }
            }
        } catch (IOException e) {
            throw new ComponentException(305, ComponentException.describe(e));
        }
    }

    private void closeStartTag(boolean child) {
        if (tagOpen) {
            tagOpen = false;
            write(">");
        }
        if (child && !open.isEmpty()) {
            open.peek().children = true;
        }
    }

    private void newLine(int depth) {
        if (!indent.isEmpty()) {
            // With an empty indent nothing is written, so the only line break is the one after the
            // declaration.
            write((lineStart ? "" : eol) + indent.repeat(depth));
        }
    }

    private String quote(String value) {
        return quoteChar + escape(value, true) + quoteChar;
    }

    private String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder();
        for (char c : StringUtil.toText(s).toCharArray()) {
            // Only the active quote character is escaped, and only in attributes: '"' as &quot;,
            // any other quote character as &apos;.
            sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                    : attribute && c == quoteChar ? (c == '"' ? "&quot;" : "&apos;") : String.valueOf(c));
        }
        return sb.toString();
    }

    private void write(String s) throws ComponentException {
        try {
            if (out == null) {
                // File first, then the supplied stream, then a new buffer that getResult copies
                // out.
                out = !outputFile.isEmpty() ? new FileOutputStream(outputFile)
                        : stream != null ? stream : (memory = new ByteArrayOutputStream());
            }
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            throw new ComponentException(305, ComponentException.describe(e));
        }
        lineStart = false;
    }

    /** An element written and not yet ended, with the namespace it declared. */
    private static class Open {
        final String name;
        final String prefix;
        final String uri;
        boolean children;

        Open(String name, String prefix, String uri) {
            this.name = name;
            this.prefix = prefix;
            this.uri = uri;
        }
    }
}
