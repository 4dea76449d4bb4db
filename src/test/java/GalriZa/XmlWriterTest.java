/*
 * Tests XmlWriter's reading, XPath navigation, chunked file input and writing, and XmlDocument's
 * parser fed in pieces. A dynamic proxy stands in for XmlEventListener and records each callback
 * as text in the shared events list, so a test can compare whole event sequences. The parse helper
 * clears that list and resets the document before feeding chunks, so the results of separate calls
 * never mix. Failures are checked by the code each thrown ComponentException carries.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class XmlWriterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<String> events = new ArrayList<String>();

    private XmlEventListener listener() {
        // Every listener call becomes its method name plus its arguments, so receiving the text
        // "two" is recorded as "onText[two]".
        return (XmlEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { XmlEventListener.class }, (p, m, a) -> events.add(m.getName() + Arrays.deepToString(a)));
    }

    private String parse(XmlDocument doc, String... chunks) {
        events.clear();
        doc.reset();
        for (String chunk : chunks) {
            doc.parse(chunk);
        }
        return String.join("\n", events);
    }

    @Test
    public void parsesContentAndNavigates() {
        XmlWriter w = new XmlWriter(listener(), null);
        // The input covers a declaration, a DTD with an internal entity, a prefixed element, a
        // comment, an entity reference, a predefined entity and the character reference for "A".
        // Together these give the single text event "Acme & A".
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><!DOCTYPE r [<!ENTITY co \"Acme\">]>"
                + "<r xmlns:p=\"urn:p\"><!--c--><p:a x=\"&lt;1\">&co; &amp; &#65;</p:a><b n='1'/><b n='2'>two</b></r>";
        w.setContent(xml);
        w.readInputFile();
        // The last argument of onStartElement is true only for the self-closing <b n='1'/>.
        // Unprefixed elements report an empty namespace.
        String expected = "[onDtd[<!DOCTYPE r [<!ENTITY co \"Acme\">]>], onEntity[<!ENTITY co \"Acme\">], onEntityName[co], "
                + "onStartElement[r, r, , false], onComment[c], onStartElement[a, p:a, urn:p, false], onResolveEntity[co, Acme], "
                + "onText[Acme & A], onEndElement[a, p:a, urn:p, false], onStartElement[b, b, , true], onEndElement[b, b, , true], "
                + "onStartElement[b, b, , false], onText[two], onEndElement[b, b, , false], onEndElement[r, r, , false]]";
        assertEquals(expected, events.toString());
        // The maximum depth is 2 because r holds a and b directly. The encoding comes from the XML
        // declaration.
        assertEquals("r ISO-8859-1 2", w.getRootElement() + " " + w.getEncoding() + " " + w.getMaxDepth());
        w.setXPath("/r/p:a");
        assertEquals("p a urn:p", w.getPrefix() + " " + w.getSuffix() + " " + w.getNamespace());
        assertEquals("<1", ((Attr) w.getAttributes().get(0)).getValue());
        // Moving up to r gives three nodes, p:a and the two b elements, so the comment child is
        // not counted among them.
        w.setXPath("..");
        assertEquals(3, w.getNodes().size());
        // The relative path is resolved from r and picks the second b, whose n is "2".
        w.setXPath("b[last()]");
        assertEquals("2", ((Attr) w.getAttributes().get(0)).getValue());
        assertEquals("two", w.config("XContents"));
        // The last lookup, /R/B, fails because matching is case-sensitive until the next line
        // turns that off.
        assertEquals("true false false", w.config("HasXPath=/r/b[2]") + " " + w.config("HasXPath=/r/b[3]") + " "
                + w.config("HasXPath=/R/B"));
        w.config("XPathCaseSensitive=false");
        w.setXPath("/R/B");
        // Without an index, /R/B selects the first b, so n is "1".
        assertEquals("1", ((Attr) w.getAttributes().get(0)).getValue());
        // An element name may not begin with a digit, so "1c" is refused.
        assertEquals("true false", w.isElementAllowed("c") + " " + w.isElementAllowed("1c"));
        // The same document from a caller's stream gives the same events and nodes.
        events.clear();
        XmlWriter s = new XmlWriter(listener(), null);
        // The bytes are encoded as ISO-8859-1 to match the encoding the declaration names.
        s.setInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1)));
        s.readInputFile();
        assertEquals(expected, events.toString());
        s.setXPath("/r/b[2]");
        assertEquals("two", s.config("XContents"));
        try {
            w.setXPath("/r/c");
            fail();
        } catch (ComponentException e) {
            assertEquals(201, e.getCode());
        }
    }

    @Test
    public void parsesAFileInChunks() throws Exception {
        StringBuilder xml = new StringBuilder("<items>");
        for (int i = 1; i <= 10000; i++) {
            xml.append("<item id=\"").append(i).append("\">value &amp; ").append(i).append("</item>\n");
        }
        File f = dir.newFile("big.xml");
        Files.writeString(f.toPath(), xml.append("</items>"));
        // This checks that the generated file is longer than 262144 characters.
        assertTrue(xml.length() > 131072 * 2);
        XmlWriter w = new XmlWriter(listener(), null);
        w.setInputFile(f.getPath());
        w.readInputFile();
        // The count is 10001: the items element plus 10000 item elements.
        assertEquals(10001, events.stream().filter(e -> e.startsWith("onStartElement")).count());
        // Offset ends at the full length because the text is ASCII, so characters and bytes match.
        assertEquals("" + xml.length(), w.config("Offset"));
        w.setXPath("/items/item[last()]");
        // XContents keeps the raw markup, so "&amp;" stays escaped, while onText reports it
        // decoded.
        assertEquals("value &amp; 10000", w.config("XContents"));
    }

    @Test
    public void splitsAnywhereAndKeepsTheRules() {
        XmlDocument doc = new XmlDocument(listener(), null);
        String whole = parse(doc, "<r><a x=\"1\">A &amp; B</a></r>");
        // The chunks split an attribute, an entity and an end tag, yet each split must give
        // exactly the events of the whole document.
        assertEquals(whole, parse(doc, "<r><a x=", "\"1\">A &a", "mp; B</", "a></r>"));
        assertEquals(whole, parse(doc, "<", "r><a x=\"1\"", ">A &amp", "; B</a></r>"));
        // By default, text made only of whitespace raises no onText.
        assertEquals("onStartElement[r, r, , false]\nonEndElement[r, r, , false]", parse(doc, "<r> \n </r>"));
        doc.setPreserveWhitespace(true);
        assertTrue(parse(doc, "<r> \n </r>").contains("onText[ \n ]"));
        try {
            parse(doc, "<r><q:a/></r>");
            fail();
        } catch (ComponentException e) {
            assertEquals(201, e.getCode());
        }
        doc.setIgnoreBadElementPrefixes(true);
        // When bad prefixes are ignored, an undeclared prefix is reported through onMessage with
        // code 1 instead of throwing.
        assertTrue(parse(doc, "<r><q:a/></r>").contains("onMessage[1, Undeclared prefix \"q\" in q:a]"));
        assertTrue(parse(doc, "<r xmlns=\"urn:d\"><q:a xmlns:q=\"urn:q\"/></r>").contains("onStartElement[a, q:a, urn:q, true]"));
        // Each of these breaks a basic XML rule: a mismatched end tag, a bare "&", a "<" in an
        // attribute, and "--" inside a comment. They must fail even while bad prefixes are
        // ignored.
        for (String bad : new String[] { "<r><a></r>", "<r>a & b</r>", "<r a=\"<\"/>", "<r><!-- a -- b --></r>" }) {
            try {
                parse(doc, bad);
                fail(bad);
            } catch (ComponentException e) {
                assertEquals(201, e.getCode());
            }
        }
    }

    @Test
    public void writesToMemoryAndFiles() throws Exception {
        XmlWriter w = new XmlWriter(null, null);
        w.config("Indent=  ");
        w.startElement("", "", "root");
        w.writeAttribute("", "a", "1<\"2\"");
        w.writeElement("item", "x & y");
        w.startElement("p", "urn:p", "b");
        w.writeElement("c", "");
        w.endElement();
        w.flush();
        // Each level is indented by the configured two spaces. "<" and the double quotes are
        // escaped in the attribute, empty content gives <c/>, and the prefix p is declared on the
        // element that first uses it.
        assertEquals("<?xml version=\"1.0\"?>\n<root a=\"1&lt;&quot;2&quot;\">\n  <item>x &amp; y</item>\n"
                + "  <p:b xmlns:p=\"urn:p\">\n    <c/>\n  </p:b>\n</root>", w.getOutput());

        File f = dir.newFile("out.xml");
        w.reset();
        w.setOutputFile(f.getPath());
        try {
            // newFile already created the file and overwrite is still off, so writing must fail
            // with 304. The same start succeeds once setOverwrite(true) is called.
            w.startElement("", "", "r");
            fail();
        } catch (ComponentException e) {
            assertEquals(304, e.getCode());
        }
        w.setOverwrite(true);
        w.config("IncludeXMLDeclaration=false");
        w.config("QuoteChar='");
        w.startElement("", "", "r");
        w.writeAttribute("", "q", "it's");
        w.flush();
        // With the declaration turned off, an element that has only an attribute is closed as <r
        // .../>. The apostrophe inside the value is escaped because it is now the quote character.
        assertEquals("<r q='it&apos;s'/>", Files.readString(f.toPath()));
    }

    @Test
    public void configErrors() {
        XmlWriter w = new XmlWriter(null, null);
        for (Runnable r : new Runnable[] { () -> w.config("NoSuchOption=1"), () -> w.setDtd("x.dtd"),
            () -> w.writeAttribute("", "a", "1"), () -> w.endElement() }) {
            try {
                r.run();
                fail();
            } catch (ComponentException e) {
                // The test only requires that each of the four calls fails with one of these
                // codes, not which code comes from which call.
                assertTrue(Arrays.asList(101, 702, 306).contains(e.getCode()));
            }
        }
        // Setting an option returns "" and querying it returns "false", so the joined string is
        // "false".
        assertEquals("false", w.config("CacheContent=false") + w.config("CacheContent"));
    }
}
