/*
 * Parses XML that arrives in chunks of any size. parse appends each chunk to a buffer, and token
 * carves out the next complete piece (text, comment, CDATA, instruction, declaration, start or end
 * tag), hands it to its routine and returns where it ended, leaving an unfinished piece for the
 * next call. A stack of Frame objects holds the open elements with their namespace declarations
 * and, with CacheContent on, the DOM elements built beside them. Callbacks go through fire, which
 * can hold a handler's error until the chunk is done, and the navigation methods read and change
 * that DOM from the current element setXPath moves.
 */
package GalriZa;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An incremental XML parser: parse() takes the input in chunks split anywhere, keeps what it can't
 * finish yet for the next chunk, and fires the handler's callbacks as each piece completes. With
 * CacheContent on it also builds a DOM tree that setXPath walks.
 */
public class XmlDocument extends ComponentBase {
    private static final int ERROR = 201;
    /**
     * The five entities every document knows; each reset copies them into entities, and decode
     * fires no onResolveEntity for them.
     */
    private static final Map<String, String> PREDEFINED =
            Map.of("lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'");
    /**
     * Finds each ENTITY or ATTLIST declaration in a "<!" piece, such as a DOCTYPE's internal
     * subset: group 1 is the kind, group 2 the first name, group 3 the rest up to '>'.
     */
    private static final Pattern DECLARATION =
            Pattern.compile("<!(ENTITY|ATTLIST)\\s+([^\\s>]+)\\s*([^>]*)>");
    /**
     * Captures the encoding value in single or double quotes; e.g. encoding="UTF-8" gives UTF-8.
     */
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([^\"']*)");
    /**
     * Option names config accepts; each name's index is the flags slot it reads or sets, matching
     * the constants below.
     */
    private static final String[] FLAG_NAMES = { "HTMLComments", "ErrorOnEmptyAttr", "CheckPendingException",
        "ValidateLessThanSign", "AllowReservedCharacters", "XPathCaseSensitive" };
    private static final int HTML_COMMENTS = 0;
    private static final int EMPTY_ATTR_ERROR = 1;
    private static final int CHECK_PENDING = 2;
    private static final int VALIDATE_LT = 3;
    private static final int RESERVED_CHARS = 4;
    private static final int XPATH_CASE = 5;

    private final DtdHandler dtd;
    private final XmlContentHandler events;
    /**
     * Defaults by those indexes: ValidateLessThanSign and XPathCaseSensitive on, the other four
     * off.
     */
    private final boolean[] flags = { false, false, false, true, false, true };
    private boolean ignoreBadAttributePrefixes;
    private boolean ignoreBadElementPrefixes;
    private boolean cacheContent = true;
    private boolean resolveXPathOnSet = true;
    private boolean preserveWhitespace;
    private boolean allowLeadingDigit;
    private boolean flushOnEol;
    private boolean includeElementPrefix = true;
    private boolean disableEvalEntityEvent;
    private boolean fireAttributeEvent;
    private boolean processNamespace = true;
    private boolean preserveAll;
    /**
     * Characters counted as whitespace, besides space, tab, CR and LF, when a start tag is split
     * into name and attributes.
     */
    private String extraSpaceChars = "";
    private String extraNameChars = "";
    /** Bit 1 trims text, bit 2 collapses its whitespace runs to one space. */
    private int stringProcessingOptions;
    /**
     * Prefix bindings used when no open element declares the prefix; the constructor binds xml,
     * setCustomNamespace adds more, and reset keeps them.
     */
    private final Map<String, String> customNamespaces = new HashMap<String, String>();

    /**
     * Input received but not yet consumed; its first character sits at absolute position offset.
     */
    private final StringBuilder pending = new StringBuilder();
    /**
     * Open elements, innermost at the head: push, peek and iteration all start there.
     */
    private final ArrayDeque<Frame> stack = new ArrayDeque<Frame>();
    /**
     * Entity values for decode: the predefined five plus those a declaration gives with a literal
     * value.
     */
    private Map<String, String> entities;
    private Document doc;
    private Element current;
    /**
     * A path set but not yet looked up; node resolves it on the next use and then clears it.
     */
    private String unresolvedXPath;
    /**
     * Qualified name of the first top-level element; "" until one starts, which is how a second
     * one is caught.
     */
    private String rootElement;
    private String encoding;
    private String rawText;
    /**
     * offset counts consumed characters over all chunks; tokenOffset is the absolute start of the
     * piece in hand, used in error messages; tagOffset is the start of the last start tag.
     */
    private long offset;
    private long tokenOffset;
    private long tagOffset;
    private int maxDepth;
    private boolean interrupted;
    /**
     * First handler error held while CheckPendingException is on; parse raises it once the chunk
     * is done.
     */
    private RuntimeException pendingException;

    public XmlDocument(Object handler, Object parent) {
        super(parent);
        // The one handler object is cast to both interfaces, so it has to implement DtdHandler and
        // XmlContentHandler or the constructor throws ClassCastException.
        dtd = (DtdHandler) handler;
        events = (XmlContentHandler) handler;
        customNamespaces.put("xml", XMLConstants.XML_NS_URI);
        reset();
    }

    /** Forgets the input read so far and the tree; the options stay. */
    public void reset() throws ComponentException {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new ComponentException(ERROR, ComponentException.describe(e));
        }
        // With strict error checking off, the DOM implementation may skip its own tests on the
        // nodes built from parsed names.
        doc.setStrictErrorChecking(false);
        pending.setLength(0);
        stack.clear();
        entities = new HashMap<String, String>(PREDEFINED);
        current = null;
        unresolvedXPath = null;
        rootElement = "";
        encoding = "";
        rawText = "";
        offset = 0;
        tokenOffset = 0;
        tagOffset = 0;
        maxDepth = 0;
        interrupted = false;
        pendingException = null;
    }

    /** Stops the parse after the current piece; later chunks are ignored until reset. */
    public void interrupt() {
        interrupted = true;
    }

    public void parse(String chunk) throws ComponentException {
        pending.append(chunk);
        int pos = 0;
        try {
            // Each round handles one piece; a -1 from token means the rest is incomplete, so it
            // waits in pending for the next chunk.
            while (!interrupted && pos < pending.length()) {
                int end = token(pos);
                if (end < 0) {
                    break;
                }
                pos = end;
            }
        } finally {
            // Runs even when a piece throws, so the pieces already handled are dropped from the
            // buffer and counted in offset.
            pending.delete(0, pos);
            offset += pos;
        }
        // Cleared before it is thrown, so the next chunk does not raise the same error again.
        if (pendingException != null) {
            RuntimeException e = pendingException;
            pendingException = null;
            throw new ComponentException(ERROR, ComponentException.describe(e));
        }
    }

    /** Handles the piece that starts at p and returns where it ends, or -1 while it is incomplete. */
    private int token(int p) {
        StringBuilder s = pending;
        tokenOffset = offset + p;
        // The character after p, or 0 when the buffer ends at p, so a lone '<' waits for more
        // input.
        char c = s.length() > p + 1 ? s.charAt(p + 1) : 0;
        String head = s.substring(p, Math.min(s.length(), p + 9));
        // A piece is text unless it is '<' followed by '/', '!', '?' or a character isName accepts
        // on its own; so "< " or "<=" counts as text, which is an error while ValidateLessThanSign
        // is on.
        boolean text = s.charAt(p) != '<' || c != 0 && c != '/' && c != '!' && c != '?' && !isName("" + c);
        int end;
        if (text) {
            if (s.charAt(p) == '<' && flags[VALIDATE_LT]) {
                throw error("'<' starts no markup");
            }
            // Text runs to the next '<'; with none yet it is held, since more text may follow in
            // the next chunk.
            int lt = s.indexOf("<", p + 1);
            int nl = flushOnEol ? s.indexOf("\n", p) : -1;
            // With FlushOnEol on, a newline before that '<' ends the piece just after it; e.g.
            // "ab", a newline, then "cd<" yields "ab" with its newline, then "cd".
            end = nl >= 0 && (lt < 0 || nl < lt) ? nl + 1 : lt;
        } else if (c == 0 || "<!--".startsWith(head) && head.length() < 4
                || "<![CDATA[".startsWith(head) && head.length() < 9) {
            // A buffer ending in a prefix of "<!--" or "<![CDATA[", such as "<!-", can't be
            // classed yet, so it waits.
            return -1;
        } else if (head.startsWith("<!--")) {
            end = endOf(p + 4, "-->");
        } else if (head.startsWith("<![CDATA[")) {
            end = endOf(p + 9, "]]>");
        } else if (c == '?') {
            end = endOf(p + 2, "?>");
        } else {
            end = tagEnd(p);
        }
        if (end < 0) {
            return -1;
        }
        // raw is the whole piece with its delimiters; rawText keeps it for getRawText and for
        // endTag's empty-tag test.
        String raw = s.substring(p, end);
        rawText = raw;
        int n = raw.length();
        if (text) {
            characters(decode(raw), false);
        } else if (head.startsWith("<!--")) {
            // The body between the markers: "<!-- a -->" gives " a ".
            comment(raw.substring(4, n - 3));
        } else if (head.startsWith("<![CDATA[")) {
            characters(raw.substring(9, n - 3), true);
        } else if (c == '?') {
            instruction(raw.substring(2, n - 2));
        } else if (c == '!') {
            declaration(raw);
        } else if (c == '/') {
            // The name between "</" and '>', trimmed, so "</a >" closes a.
            endTag(raw.substring(2, n - 1).trim());
        } else {
            // Recorded only for start tags; config reports it as CurrentElementOffset.
            tagOffset = tokenOffset;
            startTag(raw.substring(1, n - 1));
        }
        return end;
    }

    private int endOf(int from, String marker) {
        int at = pending.indexOf(marker, from);
        return at < 0 ? -1 : at + marker.length();
    }

    /** The end of a tag or declaration: the first '>' outside quotes and brackets. */
    private int tagEnd(int p) {
        // A '>' inside a quoted value or a DOCTYPE's [...] subset doesn't end the piece: in <a
        // b="x>y">, the first '>' is skipped.
        char quote = 0;
        int depth = 0;
        for (int i = p + 1; i < pending.length(); i++) {
            char ch = pending.charAt(i);
            if (quote != 0) {
                quote = ch == quote ? 0 : quote;
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '[' || ch == ']') {
                depth += ch == '[' ? 1 : -1;
            } else if (ch == '>' && depth <= 0) {
                return i + 1;
            }
        }
        return -1;
    }

    private void startTag(String tag) {
        // A trailing '/' marks an empty tag; n then leaves it out of the name and attribute scan.
        boolean empty = tag.endsWith("/");
        int n = empty ? tag.length() - 1 : tag.length();
        int i = 0;
        // The name ends at the first space character, extra space characters included.
        while (i < n && !isSpace(tag.charAt(i))) {
            i++;
        }
        String qname = tag.substring(0, i);
        if (!isName(qname)) {
            throw error("Bad element name \"" + qname + "\"");
        }
        Frame frame = new Frame(qname);
        List<String[]> attributes = new ArrayList<String[]>();
        while (true) {
            while (i < n && isSpace(tag.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            // Each attribute is name = quoted value; the name is what precedes the next '=',
            // trimmed.
            int eq = tag.indexOf('=', i);
            String name = eq < 0 ? tag.substring(i, n) : tag.substring(i, eq).trim();
            // With no '=' left, eq is -1, q stays 0 and close -1, so the bad-attribute error is
            // raised.
            i = eq + 1;
            while (eq > 0 && i < n && isSpace(tag.charAt(i))) {
                i++;
            }
            char q = eq > 0 && i < n ? tag.charAt(i) : 0;
            int close = q == '"' || q == '\'' ? tag.indexOf(q, i + 1) : -1;
            if (close < 0 || !isName(name)) {
                throw error("Bad attribute \"" + name + "\" in <" + qname + ">");
            }
            String value = tag.substring(i + 1, close);
            // The '<' test runs on the raw value, before references are replaced, so &lt; passes.
            if (value.indexOf('<') >= 0 && flags[VALIDATE_LT]) {
                throw error("'<' in the value of attribute \"" + name + "\"");
            }
            value = decode(value);
            if (value.isEmpty() && flags[EMPTY_ATTR_ERROR]) {
                throw error("Empty attribute \"" + name + "\"");
            }
            if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                // xmlns binds the default prefix "", xmlns:p binds p; the binding lives in this
                // element's frame.
                frame.namespaces.put(name.length() > 5 ? name.substring(6) : "", value);
            }
            // The third slot, the attribute's namespace URI, is filled once the frame is pushed.
            attributes.add(new String[] { name, value, null });
            i = close + 1;
        }
        // Taken before the push: the document for the root, else the parent's tree element, which
        // is null if that parent wasn't built.
        Node parent = stack.isEmpty() ? doc : stack.peek().element;
        if (stack.isEmpty()) {
            if (!rootElement.isEmpty()) {
                throw error("A second root element <" + qname + ">");
            }
            rootElement = qname;
        }
        // Pushed before any namespace lookup, so prefixes this tag declares apply to its own name
        // and attributes.
        stack.push(frame);
        maxDepth = Math.max(maxDepth, stack.size());
        frame.uri = namespaceOf(qname, false);
        String[] list = new String[attributes.size()];
        for (int k = 0; k < list.length; k++) {
            String[] a = attributes.get(k);
            a[2] = namespaceOf(a[0], true);
            list[k] = a[0] + "=" + a[1];
        }
        // A null parent means an ancestor was read with CacheContent off, so this subtree stays
        // out of the tree.
        if (cacheContent && parent != null) {
            Element el = processNamespace ? doc.createElementNS(nullIfEmpty(frame.uri), qname) : doc.createElement(qname);
            for (String[] a : attributes) {
                if (processNamespace) {
                    el.setAttributeNS(nullIfEmpty(a[2]), a[0], a[1]);
                } else {
                    el.setAttribute(a[0], a[1]);
                }
            }
            frame.element = (Element) parent.appendChild(el);
        }
        fire(() -> events.onStartElement(localName(qname), qname, frame.uri, empty));
        if (fireAttributeEvent && list.length > 0) {
            fire(() -> dtd.onAttributeList(qname, list));
        }
        // An empty tag closes at once, and endTag sees "/>" in rawText, so the end event reports
        // it as empty too.
        if (empty) {
            endTag(qname);
        }
    }

    private void endTag(String qname) {
        // The end tag must name the innermost open element exactly, prefix included.
        if (stack.isEmpty() || !stack.peek().qname.equals(qname)) {
            throw error("Unexpected end tag </" + qname + ">");
        }
        Frame frame = stack.pop();
        boolean empty = rawText.endsWith("/>");
        fire(() -> events.onEndElement(localName(qname), qname, frame.uri, empty));
    }

    /** The namespace URI of a name's prefix; unprefixed attributes have none. */
    private String namespaceOf(String qname, boolean attribute) {
        if (qname.equals("xmlns") || qname.startsWith("xmlns:")) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        int colon = qname.indexOf(':');
        // An unprefixed attribute has no namespace, unlike an unprefixed element, which takes the
        // binding for prefix "".
        if (!processNamespace || attribute && colon < 0) {
            return "";
        }
        String prefix = colon < 0 ? "" : qname.substring(0, colon);
        String uri = customNamespaces.get(prefix);
        // Searches from the innermost frame out, so the nearest declaration wins over outer ones
        // and over customNamespaces.
        for (Frame f : stack) {
            if (f.namespaces.containsKey(prefix)) {
                uri = f.namespaces.get(prefix);
                break;
            }
        }
        // Only a prefixed name can be undeclared; an unprefixed element with no default binding
        // just gets "". With the matching Ignore option on, the warning goes to onMessage as type
        // 1 and the name takes no namespace.
        if (uri == null && colon >= 0) {
            String msg = "Undeclared prefix \"" + prefix + "\" in " + qname;
            if (!(attribute ? ignoreBadAttributePrefixes : ignoreBadElementPrefixes)) {
                throw error(msg);
            }
            fire(() -> events.onMessage(1, msg));
        }
        return uri == null ? "" : uri;
    }

    private void characters(String text, boolean cdata) {
        // Text outside the root element is dropped, as is whitespace-only text unless it is CDATA
        // or PreserveWhitespace or PreserveAll is on.
        if (stack.isEmpty() || text.isBlank() && !cdata && !preserveWhitespace && !preserveAll) {
            return;
        }
        // Trim runs before collapse: " a  b " with options 3 gives "a b", with 2 alone " a b ".
        if ((stringProcessingOptions & 1) != 0) {
            text = text.trim();
        }
        if ((stringProcessingOptions & 2) != 0) {
            text = text.replaceAll("\\s+", " ");
        }
        String data = text;
        append(cdata ? doc.createCDATASection(data) : doc.createTextNode(data));
        fire(() -> events.onText(data));
    }

    private void comment(String text) {
        // Without HTMLComments, "--" inside a comment body is an error, as XML requires.
        if (!flags[HTML_COMMENTS] && text.contains("--")) {
            throw error("\"--\" inside a comment");
        }
        if (preserveAll) {
            append(doc.createComment(text));
        }
        fire(() -> events.onComment(text));
    }

    /** The XML declaration gives the encoding; other instructions go to the handler. */
    private void instruction(String body) {
        String[] parts = body.trim().split("\\s+", 2);
        String data = parts.length > 1 ? parts[1] : "";
        // The xml declaration is not passed on as an instruction: it only sets encoding, e.g.
        // <?xml version="1.0" encoding="UTF-8"?> gives UTF-8, and no encoding gives "".
        if (parts[0].equals("xml")) {
            Matcher m = ENCODING.matcher(data);
            encoding = m.find() ? m.group(1) : "";
            return;
        }
        if (preserveAll) {
            append(doc.createProcessingInstruction(parts[0], data));
        }
        fire(() -> dtd.onInstruction(parts[0], data));
    }

    private void append(Node node) {
        // Only under an open element that has a tree node, so comments and instructions outside
        // the root never reach the tree.
        if (cacheContent && !stack.isEmpty() && stack.peek().element != null) {
            stack.peek().element.appendChild(node);
        }
    }

    /** A DOCTYPE (or other "<!" declaration); the entities it declares with a literal value are kept. */
    private void declaration(String text) {
        fire(() -> dtd.onDtd(text));
        // One "<!" piece can hold many declarations; each is handled in order, after onDtd has
        // seen the whole piece.
        Matcher m = DECLARATION.matcher(text);
        while (m.find()) {
            String name = m.group(2);
            String rest = m.group(3).trim();
            String decl = m.group();
            if (m.group(1).equals("ENTITY")) {
                if (rest.startsWith("\"") || rest.startsWith("'")) {
                    // Only a quoted literal value is stored, up to the next matching quote and
                    // decoded with the entities known so far; with no closing quote Math.max keeps
                    // the range at 1..1, giving "".
                    entities.put(name, decode(rest.substring(1, Math.max(1, rest.indexOf(rest.charAt(0), 1)))));
                }
                fire(() -> dtd.onEntity(decl));
                fire(() -> dtd.onEntityName(name));
            } else {
                // E.g. <!ATTLIST a b CDATA #IMPLIED> passes the declaration with [a, b, CDATA,
                // #IMPLIED].
                fire(() -> dtd.onAttributeList(decl, (name + " " + rest).trim().split("\\s+")));
            }
        }
    }

    /**
     * Replaces character and entity references. An undeclared entity stays as it stood; a '&' that
     * starts no reference is an error unless AllowReservedCharacters is on.
     */
    private String decode(String s) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int amp;
        // Each round copies text up to the next '&', then the reference's value; "x&#x41;&lt;y"
        // gives "xA<y".
        while ((amp = s.indexOf('&', i)) >= 0) {
            sb.append(s, i, amp);
            int semi = s.indexOf(';', amp);
            String name = semi < 0 ? "" : s.substring(amp + 1, semi);
            String value = null;
            // Decimal or hex character reference; a bad number or an invalid code point raises,
            // which leaves value null.
            if (name.startsWith("#")) {
                try {
                    value = new String(Character.toChars(name.startsWith("#x")
                            ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1))));
                } catch (RuntimeException e) {
                    value = null;
                }
            } else if (isName(name)) {
                value = entities.get(name);
                // An undeclared name keeps its reference text, e.g. "&foo;" stays "&foo;", and
                // onSkippedEntity fires.
                if (value == null) {
                    value = "&" + name + ";";
                    fire(() -> events.onSkippedEntity(name));
                } else if (!disableEvalEntityEvent && !PREDEFINED.containsKey(name)) {
                    String v = value;
                    fire(() -> events.onResolveEntity(name, v));
                }
            }
            if (value != null) {
                sb.append(value);
                i = semi + 1;
            } else if (flags[RESERVED_CHARS]) {
                sb.append('&');
                i = amp + 1;
            } else {
                throw error("'&' starts no reference");
            }
        }
        return sb.append(s, i, s.length()).toString();
    }

    /** Runs a callback; with CheckPendingException on, its error is kept and raised when the chunk is done. */
    private void fire(Runnable callback) {
        // Without CheckPendingException a handler's error stops the parse at once; with it, only
        // the first is kept and later ones are dropped.
        try {
            callback.run();
        } catch (RuntimeException e) {
            if (!flags[CHECK_PENDING]) {
                throw e;
            }
            if (pendingException == null) {
                pendingException = e;
            }
        }
    }

    private ComponentException error(String msg) {
        return new ComponentException(ERROR, msg + " (offset " + tokenOffset + ").");
    }

    private boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || extraSpaceChars.indexOf(c) >= 0;
    }

    private boolean isName(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Letters, '_', ':' and extra name characters may go anywhere; '-', '.' and digits not
            // first, unless AllowLeadingDigit lets a digit lead. E.g. "a-1" passes, "1a" and ""
            // fail.
            if (!(Character.isLetter(c) || c == '_' || c == ':' || extraNameChars.indexOf(c) >= 0
                    || i > 0 && (c == '-' || c == '.') || (i > 0 || allowLeadingDigit) && Character.isDigit(c))) {
                return false;
            }
        }
        return !s.isEmpty();
    }

    private static String localName(String qname) {
        // The text after the first ':'; with no colon indexOf gives -1, so the whole name.
        return qname.substring(qname.indexOf(':') + 1);
    }

    private static String nullIfEmpty(String s) {
        return s.isEmpty() ? null : s;
    }

    // ----- navigation

    /** With ResolveXPathOnSet off the path is only checked when the element is next used. */
    public void setXPath(String path) throws ComponentException {
        unresolvedXPath = path;
        // Resolved now, so a missing path throws here; otherwise the first call that needs the
        // element throws.
        if (resolveXPathOnSet) {
            node();
        }
    }

    public boolean hasXPath(String path) {
        return resolve(path) != null;
    }

    /**
     * Walks steps separated by '/': a name (or '*') with an optional [n] or [last()], '.' and
     * "..". A leading '/' starts at the document, otherwise at the current element.
     */
    private Element resolve(String path) {
        // A relative path starts at the current element, or at the root when none is set.
        Node n = path.startsWith("/") ? doc : current != null ? current : doc.getDocumentElement();
        for (String step : path.split("/")) {
            // Empty steps, from a leading '/' or "//", are skipped, so "//" does not search
            // descendants; once a step misses, n is null and the rest is skipped.
            if (n == null || step.isEmpty() || step.equals(".")) {
                continue;
            }
            if (step.equals("..")) {
                n = n.getParentNode();
                continue;
            }
            int b = step.indexOf('[');
            String name = b < 0 ? step : step.substring(0, b);
            // A step without brackets means [1]; e.g. b[2] gives index "2".
            String index = b < 0 ? "1" : step.substring(b + 1, step.length() - 1).trim();
            List<Element> matches = new ArrayList<Element>();
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                // Names compare through nameOf, so with IncludeElementPrefix off local names are
                // used, case-insensitively when XPathCaseSensitive is off.
                if (c instanceof Element && (name.equals("*") || (flags[XPATH_CASE]
                        ? name.equals(nameOf(c.getNodeName())) : name.equalsIgnoreCase(nameOf(c.getNodeName()))))) {
                    matches.add((Element) c);
                }
            }
            // last() picks the last match, and an index outside 1..matches leaves n null; e.g.
            // /a/b[last()] is the last b child of the root a.
            int i = index.equals("last()") ? matches.size() : StringUtil.toInt(index, 0);
            n = i >= 1 && i <= matches.size() ? matches.get(i - 1) : null;
        }
        return n instanceof Element ? (Element) n : null;
    }

    /** The current element: the one XPath names, else the root. */
    private Element node() throws ComponentException {
        // A pending path is resolved first; if it matches nothing the error is thrown and the path
        // stays pending.
        if (unresolvedXPath != null) {
            Element e = resolve(unresolvedXPath);
            if (e == null) {
                throw new ComponentException(ERROR, "XPath \"" + unresolvedXPath + "\" does not exist.");
            }
            current = e;
            unresolvedXPath = null;
        }
        // Without CacheContent, or before any start tag, the tree has no document element, so this
        // is null.
        Element e = current != null ? current : doc.getDocumentElement();
        if (e == null) {
            throw new ComponentException(ERROR, "No element (is CacheContent on?).");
        }
        return e;
    }

    private String nameOf(String qname) {
        return includeElementPrefix ? qname : localName(qname);
    }

    public String getRootElement() {
        return nameOf(rootElement);
    }

    public String getPrefix() {
        String name = node().getNodeName();
        return name.indexOf(':') < 0 ? "" : name.substring(0, name.indexOf(':'));
    }

    public String getSuffix() {
        return localName(node().getNodeName());
    }

    public String getNamespace() {
        return StringUtil.toText(node().getNamespaceURI());
    }

    /** The attributes of the current element, as org.w3c.dom.Attr nodes. */
    public Vector getAttributes() {
        Vector<Node> v = new Vector<Node>();
        NamedNodeMap map = node().getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            v.add(map.item(i));
        }
        return v;
    }

    /** The child elements of the current element, as org.w3c.dom.Element nodes. */
    public Vector getNodes() {
        Vector<Node> v = new Vector<Node>();
        for (Node c = node().getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                v.add(c);
            }
        }
        return v;
    }

    /** The markup inside the current element. */
    public String getXContents() {
        StringWriter w = new StringWriter();
        try {
            // An identity transformer writes each child node in turn, elements and text alike,
            // without an XML declaration.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (Node c = node().getFirstChild(); c != null; c = c.getNextSibling()) {
                t.transform(new DOMSource(c), new StreamResult(w));
            }
        } catch (Exception e) {
            throw new ComponentException(ERROR, ComponentException.describe(e));
        }
        return w.toString();
    }

    /** Replaces what is inside the current element by the markup given. */
    public void setXContents(String markup) {
        Element e = node();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(processNamespace);
            // Wrapping in <x> lets a fragment with several top-level nodes or bare text parse as
            // one document.
            Element wrapper = f.newDocumentBuilder().parse(new InputSource(new StringReader("<x>" + markup + "</x>")))
                    .getDocumentElement();
            // Old children go only after the markup has parsed, so bad markup leaves the element
            // unchanged.
            while (e.hasChildNodes()) {
                e.removeChild(e.getFirstChild());
            }
            for (Node c = wrapper.getFirstChild(); c != null; c = c.getNextSibling()) {
                e.appendChild(doc.importNode(c, true));
            }
        } catch (Exception ex) {
            throw new ComponentException(ERROR, ComponentException.describe(ex));
        }
    }

    /** The last piece of input read, as it stood. */
    public String getRawText() {
        return rawText;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    /** The number of characters read so far. */
    public long getOffset() {
        // Characters still waiting in the buffer for an unfinished piece are not counted.
        return offset;
    }

    /** The encoding the XML declaration names. */
    public String getEncoding() {
        return encoding;
    }

    public boolean isElementAllowed(String name) {
        return isName(name);
    }

    public boolean isAttributeAllowed(String name) {
        return isName(name);
    }

    /** CurrentElementOffset is where the last start tag began; the others are on/off options. */
    @Override
    protected String config(ConfigOption option) throws ComponentException {
        if (option.is("CurrentElementOffset")) {
            return option.isQuery() ? "" + tagOffset : "";
        }
        for (int i = 0; i < FLAG_NAMES.length; i++) {
            if (option.is(FLAG_NAMES[i])) {
                if (option.isQuery()) {
                    return "" + flags[i];
                }
                // The flag takes the option's boolean value; e.g. setting HTMLComments sets
                // flags[HTML_COMMENTS].
                flags[i] = option.booleanValue();
                return "";
            }
        }
        return super.config(option);
    }

    // ----- options

    public boolean isIgnoreBadAttributePrefixes() {
        return ignoreBadAttributePrefixes;
    }

    public void setIgnoreBadAttributePrefixes(boolean b) {
        ignoreBadAttributePrefixes = b;
    }

    public boolean isIgnoreBadElementPrefixes() {
        return ignoreBadElementPrefixes;
    }

    public void setIgnoreBadElementPrefixes(boolean b) {
        ignoreBadElementPrefixes = b;
    }

    public boolean isCacheContent() {
        return cacheContent;
    }

    public void setCacheContent(boolean b) {
        cacheContent = b;
    }

    public boolean isResolveXPathOnSet() {
        return resolveXPathOnSet;
    }

    public void setResolveXPathOnSet(boolean b) {
        resolveXPathOnSet = b;
    }

    public boolean isPreserveWhitespace() {
        return preserveWhitespace;
    }

    public void setPreserveWhitespace(boolean b) {
        preserveWhitespace = b;
    }

    public boolean isAllowLeadingDigit() {
        return allowLeadingDigit;
    }

    public void setAllowLeadingDigit(boolean b) {
        allowLeadingDigit = b;
    }

    /** With FlushOnEol on, text is passed on line by line as each line ends. */
    public boolean isFlushOnEol() {
        return flushOnEol;
    }

    public void setFlushOnEol(boolean b) {
        flushOnEol = b;
    }

    /** With IncludeElementPrefix off, the root name and XPath steps use local names. */
    public boolean isIncludeElementPrefix() {
        return includeElementPrefix;
    }

    public void setIncludeElementPrefix(boolean b) {
        includeElementPrefix = b;
    }

    public boolean isDisableEvalEntityEvent() {
        return disableEvalEntityEvent;
    }

    public void setDisableEvalEntityEvent(boolean b) {
        disableEvalEntityEvent = b;
    }

    public boolean isFireAttributeEvent() {
        return fireAttributeEvent;
    }

    public void setFireAttributeEvent(boolean b) {
        fireAttributeEvent = b;
    }

    public boolean isProcessNamespace() {
        return processNamespace;
    }

    public void setProcessNamespace(boolean b) {
        processNamespace = b;
    }

    /** With PreserveAll on, whitespace, comments and instructions are kept in the tree too. */
    public boolean isPreserveAll() {
        return preserveAll;
    }

    public void setPreserveAll(boolean b) {
        preserveAll = b;
    }

    public String getExtraSpaceChars() {
        return extraSpaceChars;
    }

    public void setExtraSpaceChars(String s) {
        extraSpaceChars = s;
    }

    public String getExtraNameChars() {
        return extraNameChars;
    }

    public void setExtraNameChars(String s) {
        extraNameChars = s;
    }

    public int getStringProcessingOptions() {
        return stringProcessingOptions;
    }

    public void setStringProcessingOptions(int i) {
        stringProcessingOptions = i;
    }

    /** "prefix=uri": a namespace every document has in scope. */
    public void setCustomNamespace(String s) {
        String[] parts = StringUtil.splitAt(s, "=");
        // parts[0] is the prefix and parts[1], or "" when missing, the URI; an "" URI still counts
        // as declared, so the prefix raises no undeclared-prefix error and its names take no
        // namespace.
        customNamespaces.put(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "");
    }

    /** An open element: its name, namespace, the namespaces it declares and its tree node. */
    private static class Frame {
        final String qname;
        final Map<String, String> namespaces = new HashMap<String, String>();
        String uri;
        /**
         * The element's tree node; null when it was not built.
         */
        Element element;

        Frame(String qname) {
            this.qname = qname;
        }
    }
}
