package GalriZa;

/**
 * A listener of XmlWriter: every callback of the parse.
 */
public interface XmlEventListener extends DtdHandler, XmlContentHandler {
}
