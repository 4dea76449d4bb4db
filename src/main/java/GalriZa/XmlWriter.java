/*
 * Combines an XmlDocument parser and an XmlFormatter behind one component. readInputFile feeds the
 * parser from InputFile, a caller's input stream or the Content string, and the parser callbacks
 * reach an optional XmlEventListener through the handler methods at the end. Every write method,
 * flush included, first calls prepareOutput, which binds the formatter's target and writes any
 * declaration once. Output settings must therefore be made before the first write, and reset
 * starts a new document. config maps named options onto the parser, the formatter or local flags.
 */
package GalriZa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class XmlWriter extends ComponentBase implements DtdHandler, XmlContentHandler {

    private XmlDocument parser;
    private XmlFormatter formatter;
    private XmlDeclaration xmlDeclaration = new XmlDeclaration();

    /**
     * Parsed by readInputFile only when neither InputFile nor an input stream is set.
     */
    private String content = "";
    private StringBuilder buffer = new StringBuilder();
    private String inputFile = "";
    private String outputFile = "";
    private boolean overwrite;
    /**
     * Tells the finally block in readInputFile to close and clear inputStream.
     */
    private boolean inputFileOpened = false;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Both flags default to true. The input flag is read by readInputFile, and prepareOutput hands
     * the output flag to the formatter.
     */
    private boolean closeInputStream = true;
    private boolean closeOutputStream = true;
    /**
     * Guards prepareOutput so that output setup and the declaration happen once per document;
     * reset clears it.
     */
    private boolean headerWritten = false;
    private boolean includeXmlDeclaration = true;
    private XmlEventListener listener = null;

    public XmlWriter(Object listener, Object parent) {
        super(parent);
        // Any other listener object is ignored, which turns every parser callback below into a
        // no-op.
        if (listener instanceof XmlEventListener) {
            this.listener = (XmlEventListener)listener;
        }

        // The parser is given this object, which implements the DtdHandler and XmlContentHandler
        // callbacks below.
        parser = new XmlDocument(this, parent);
        formatter = new XmlFormatter(this, parent);

        try {
            // reset returns the fields, the parser and the formatter to their initial state; a
            // ComponentException raised here is ignored.
            reset();
        } catch (ComponentException e) {
        }
    }

    @Override
    public void setMode(boolean value) {
        parser.setMode(value);
        formatter.setMode(value);
        super.setMode(value);
    }

    public void setResolveXPathOnSet(boolean b) {
        parser.setResolveXPathOnSet(b);
    }

    public void setContent(String s) {
        content = s;
    }

    public String getOutput() {
        return StringUtil.toText(formatter.getResult());
    }

    public void setBuffer(String s) {
        // Replaces the old buffer instead of appending to it.
        buffer = new StringBuilder();
        buffer.append(s);
    }

    public void setInputFile(String s) {
        inputFile = s;
    }

    /** A stream to read instead of Content, when no InputFile is set; see CloseInputStreamAfterProcess. */
    public void setInputStream(InputStream s) {
        inputStream = s;
    }

    public void setOutputFile(String s) {
        outputFile = s;
    }

    public void setOverwrite(boolean b) {
        overwrite = b;
    }

    public void setIgnoreBadAttributePrefixes(boolean b) {
        parser.setIgnoreBadAttributePrefixes(b);
    }

    // -----

    public int getMaxDepth() {
        return parser.getMaxDepth();
    }

    public Vector getAttributes() {
        return parser.getAttributes();
    }

    public String getNamespace() {
        return parser.getNamespace();
    }

    public void setDtd(String sValue) {
        if (!StringUtil.isNullOrEmpty(sValue)) {
            throw new ComponentException(702, "Not yet implemented.");
        }
    }

    public String getPrefix() {
        return parser.getPrefix();
    }

    public String getSuffix() {
        return parser.getSuffix();
    }

    public void setXPath(String sValue) throws ComponentException{
        parser.setXPath(sValue);
    }

    public String getRootElement() {
        return parser.getRootElement();
    }

    public String getEncoding() {
        return parser.getEncoding();
    }

    public void setXContents(String sValue) {
        parser.setXContents(sValue);
    }

    public void setSchema(String sValue) {
        if (!StringUtil.isNullOrEmpty(sValue)) {
            throw new ComponentException(702, "Not yet implemented.");
        }
    }

    public void setStylesheet(String sValue) {
        if (!StringUtil.isNullOrEmpty(sValue)) {
            throw new ComponentException(702, "Not yet implemented.");
        }
    }

    public Vector getNodes() {
        return parser.getNodes();
    }

    // -----

    public void reset() throws ComponentException{
        // inputStream, outputStream, closeInputStream, closeOutputStream and the listener are not
        // cleared, so they carry over to the next document.
        content = "";
        buffer = new StringBuilder();
        inputFile = "";
        outputFile = "";
        xmlDeclaration.reset();
        overwrite = false;
        inputFileOpened = false;
        headerWritten = false;
        includeXmlDeclaration = true;
        parser.reset();
        formatter.reset();
    }

    public void readInputFile() throws ComponentException {
        // Source priority: a non-empty InputFile first, then a set input stream, then the Content
        // string.
        if (inputStream != null || lengthOf(inputFile) > 0) {
            try {
                // The parser is reset before reading a file or stream, but not before parsing
                // Content in the else branch.
                parser.reset();
                if (lengthOf(inputFile) > 0) {
                    inputStream = new FileInputStream(inputFile);
                    inputFileOpened = true;
                } else {
                    // A caller's stream is closed afterwards only if CloseInputStreamAfterProcess
                    // is true. If it is false, the stream stays open and stays set, so a later
                    // call reads from it again.
                    inputFileOpened = closeInputStream;
                }

                BufferedReader br = ReaderFactory.create(inputStream, settings.getEncoding());

                // Input reaches the parser in chunks of up to 131072 characters, so the parser
                // must accept a document that is split at arbitrary points.
                char[] cbuf = new char[131072];
                String chunk;
                int iLength = 0;
                while ((iLength = br.read(cbuf, 0, cbuf.length)) > 0) {
                    chunk = new String(cbuf, 0, iLength);
                    // A leading U+FEFF byte-order mark is removed before parsing, and the check is
                    // made on each chunk.
                    if (chunk.startsWith("\uFEFF")) {
                        chunk = chunk.substring(1);
                    }
                    parser.parse(chunk);
                }
            } catch (IOException e) {
                // For a stream source inputFile is empty, so the message shows an empty name.
                throw new ComponentException(305, "Can't read file \"" + inputFile + "\": " + ComponentException.describe(e));
            } finally {
                // Because a file stream is closed and cleared here, a later call never reuses it
                // and reopens the file instead.
                if (inputFileOpened && inputStream != null) {
                    try { inputStream.close(); } catch (IOException e) {}
                    inputStream = null;
                }
            }
        } else {
            parser.parse(content);
        }
    }

    public void writeElement(String elementName, String text) throws ComponentException {
        // Whichever write comes first fixes the output target and writes the declaration.
        prepareOutput();
        formatter.writeElement(elementName, text);
    }

    public void flush() throws ComponentException {
        // flush also prepares output, so flushing before any write still binds the target and
        // writes the declaration.
        prepareOutput();
        formatter.flush();
    }

    public void startElement(String prefix, String namespace, String localname) throws ComponentException {
        prepareOutput();
        formatter.startElement(prefix, namespace, localname);
    }

    public void writeAttribute(String prefix, String name, String value) throws ComponentException {
        prepareOutput();
        formatter.writeAttribute(prefix, name, value);
    }

    public void writeText(String value) throws ComponentException {
        prepareOutput();
        formatter.writeText(value);
    }

    public void endElement() throws ComponentException {
        prepareOutput();
        formatter.endElement();
    }

    public void setOutputStream(OutputStream o) {
        outputStream = o;
    }

    public boolean isElementAllowed(String name) {
        return parser.isElementAllowed(name);
    }

    public boolean isAttributeAllowed(String name) {
        return parser.isAttributeAllowed(name);
    }

    @Override
    protected String config(ConfigOption option) throws ComponentException {
        // The parser's own config answers these options entirely, both for queries and for
        // settings.
        if (option.is("HTMLComments") ||
            option.is("ErrorOnEmptyAttr") ||
            option.is("CheckPendingException") ||
            option.is("CurrentElementOffset") ||
            option.is("ValidateLessThanSign") ||
            option.is("AllowReservedCharacters")) {
            return parser.config(option);
        } else if (option.is("IgnoreBadAttributePrefixes")) {
            // Most options follow one pattern: a query returns the current value as text, while a
            // setting applies the value and falls through to return an empty string.
            if (option.isQuery()) {
                return "" + parser.isIgnoreBadAttributePrefixes();
            }
            parser.setIgnoreBadAttributePrefixes(option.booleanValue());
        } else if (option.is("IgnoreBadElementPrefixes")) {
            if (option.isQuery()) {
                return "" + parser.isIgnoreBadElementPrefixes();
            }
            parser.setIgnoreBadElementPrefixes(option.booleanValue());
        } else if (option.is("CacheContent")) {
            if (option.isQuery()) {
                return "" + parser.isCacheContent();
            }
            parser.setCacheContent(option.booleanValue());
        } else if (option.is("ResolveXPathOnSet")) {
            if (option.isQuery()) {
                return "" + parser.isResolveXPathOnSet();
            }
            parser.setResolveXPathOnSet(option.booleanValue());
        } else if (option.is("CustomNamespace")) {
            if (option.isQuery()) {
                // CustomNamespace can be set, but a query always returns an empty string.
                return "";
            }
            parser.setCustomNamespace(option.stringValue());
        } else if (option.is("PreserveWhitespace")) {
            if (option.isQuery()) {
                return "" + parser.isPreserveWhitespace();
            }
            parser.setPreserveWhitespace(option.booleanValue());
        } else if (option.is("HasXPath") && !option.isQuery()) {
            // HasXPath is handled only as a setting: the option value is the XPath to test, and
            // the result is true or false as text. The query form falls through to the base
            // config.
            return "" + parser.hasXPath(option.stringValue());
        } else if (option.is("XPathCaseSensitive")) {
            return parser.config(option);
        } else if (option.is("AllowLeadingDigit")) {
            if (option.isQuery()) {
                return "" + parser.isAllowLeadingDigit();
            }
            parser.setAllowLeadingDigit(option.booleanValue());
        } else if (option.is("FlushOnEOL")) {
            if (option.isQuery()) {
                return "" + parser.isFlushOnEol();
            }
            parser.setFlushOnEol(option.booleanValue());
        } else if (option.is("XContents") && option.isQuery()) {
            // XContents, RawText and Interrupt are handled only as queries, so their setting forms
            // reach the base config.
            return parser.getXContents();
        } else if (option.is("CloseInputStreamAfterProcess")) {
            if (option.isQuery()) {
                return "" + closeInputStream;
            }
            closeInputStream = option.booleanValue();
        } else if (option.is("CloseStream") || option.is("CloseOutputStreamAfterProcess")) {
            // CloseStream and CloseOutputStreamAfterProcess are two names for one flag, which
            // takes effect only at the next prepareOutput setup.
            if (option.isQuery()) {
                return "" + closeOutputStream;
            }
            closeOutputStream = option.booleanValue();
        } else if (option.is("QuoteChar")) {
            if (option.isQuery()) {
                return "" + formatter.getQuoteChar();
            }
            // Only the first character of the value is used; an empty value throws
            // StringIndexOutOfBoundsException.
            formatter.setQuoteChar(option.stringValue().charAt(0));
        } else if (option.is("EOL")) {
            if (option.isQuery()) {
                return "" + formatter.getEol();
            }
            formatter.setEol(option.stringValue());
        } else if (option.is("IncludeXMLDeclaration")) {
            if (option.isQuery()) {
                return "" + includeXmlDeclaration;
            }
            // Takes effect only if set before the first write, since prepareOutput reads it just
            // once.
            includeXmlDeclaration = option.booleanValue();

        } else if (option.is("Indent")) {
            if (option.isQuery()) {
                return "" + formatter.getIndent();
            }
            formatter.setIndent(option.stringValue());
        } else if (option.is("ExtraSpaceChars")) {
            if (option.isQuery()) {
                return "" + parser.getExtraSpaceChars();
            }
            parser.setExtraSpaceChars(option.stringValue());
        } else if (option.is("ExtraNameChars")) {
            if (option.isQuery()) {
                return "" + parser.getExtraNameChars();
            }
            parser.setExtraNameChars(option.stringValue());
        } else if (option.is("Offset")) {
            // Offset is read-only: setting it is accepted and ignored.
            if (option.isQuery()) {
                return "" + parser.getOffset();
            }
        } else if (option.is("IncludeElementPrefix")) {
            if (option.isQuery()) {
                return "" + parser.isIncludeElementPrefix();
            }
            parser.setIncludeElementPrefix(option.booleanValue());
        } else if (option.is("DisableEvalEntityEvent")) {
            if (option.isQuery()) {
                return "" + parser.isDisableEvalEntityEvent();
            }
            parser.setDisableEvalEntityEvent(option.booleanValue());
        } else if (option.is("FireAttributeEvent")) {
            if (option.isQuery()) {
                return "" + parser.isFireAttributeEvent();
            }
            parser.setFireAttributeEvent(option.booleanValue());
        } else if (option.is("StringProcessingOptions")) {
            if (option.isQuery()) {
                return "" + parser.getStringProcessingOptions();
            }
            parser.setStringProcessingOptions(option.intValue());
        } else if (option.is("RawText") && option.isQuery()) {
            return parser.getRawText();
        } else if (option.is("Interrupt") && option.isQuery()) {
            // Querying Interrupt stops the parser and returns an empty string.
            parser.interrupt();
        } else if (option.is("ProcessNamespace")) {
            if (option.isQuery()) {
                return "" + parser.isProcessNamespace();
            }
            // Namespace processing is kept in step on both the parser and the formatter.
            parser.setProcessNamespace(option.booleanValue());
            formatter.setProcessNamespace(option.booleanValue());
        } else if (option.is("PreserveAll")) {
            if (option.isQuery()) {
                return "" + parser.isPreserveAll();
            }
            parser.setPreserveAll(option.booleanValue());
        } else {
            // Names not matched here are handled by the base component.
            return super.config(option);
        }
        return "";
    }

    private void prepareOutput() {
        if (!headerWritten) {
            // An existing output file is refused unless Overwrite is true, and this check runs
            // only on the first write.
            if (lengthOf(outputFile) > 0) {
                File file = new File(outputFile);
                if ( !overwrite && file.exists()) {
                    throw new ComponentException(304, "OutputFile already exists and Overwrite is False.");
                }
            }

            // These three settings are read only here, so later changes to OutputFile,
            // OutputStream or CloseStream have no effect until reset clears headerWritten.
            formatter.setOutputFile(outputFile);
            formatter.setOutputStream(outputStream);
            formatter.setCloseOutputStream(closeOutputStream);
            // The declaration is written only when xmlDeclaration holds data and
            // IncludeXMLDeclaration is true; the encoding is passed only as whether one is
            // present.
            if (!xmlDeclaration.isEmpty() && includeXmlDeclaration) {
                formatter.writeDeclaration(xmlDeclaration.getVersion(), !StringUtil.isNullOrEmpty(xmlDeclaration.getEncoding()), xmlDeclaration.getStandalone());
            }
            headerWritten = true;
        }
    }

    // DtdHandler implementation

    @Override
    public void onDtd(String sDTD) {
        // Each parser callback in this class passes its arguments unchanged to the listener and
        // does nothing when there is no listener.
        if (listener != null) {
            listener.onDtd(sDTD);
        }
    }

    @Override
    public void onInstruction(String name, String data) {
        if (listener != null) {
            listener.onInstruction(name, data);
        }
    }

    @Override
    public void onEntity(String entity) {
        if (listener != null) {
            listener.onEntity(entity);
        }
    }

    @Override
    public void onEntityName(String sEntityName) {
        if (listener != null) {
            listener.onEntityName(sEntityName);
        }
    }

    @Override
    public void onAttributeList(String text, String[] attList) {
        if (listener != null) {
            listener.onAttributeList(text, attList);
        }
    }


    // XmlContentHandler implementation

    @Override
    public void onEndElement(String localname, String qname, String namespaceUri, boolean emptyTag) {
        if (listener != null) {
            listener.onEndElement(localname, qname, namespaceUri, emptyTag);
        }
    }

    @Override
    public void onStartElement(String localname, String qname, String namespaceUri, boolean emptyTag) {
        if (listener != null) {
            listener.onStartElement(localname, qname, namespaceUri, emptyTag);
        }
    }

    @Override
    public void onText(String data) {
        if (listener != null) {
            listener.onText(data);
        }
    }

    @Override
    public void onSkippedEntity(String entity) {
        if (listener != null) {
            listener.onSkippedEntity(entity);
        }
    }

    @Override
    public void onResolveEntity(String entity, String value) {
        if (listener != null) {
            listener.onResolveEntity(entity, value);
        }
    }

    @Override
    public void onComment(String data) {
        if (listener != null) {
            listener.onComment(data);
        }
    }

    @Override
    public void onMessage(int type, String msg) {
        if (listener != null) {
            listener.onMessage(type, msg);
        }
    }
}
