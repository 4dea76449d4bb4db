package GalriZa;

/**
 * Receives the content an XmlDocument reads.
 */
public interface XmlContentHandler {
    /** The third argument is the element's namespace URI ("" for none), the last whether it was an empty tag. */
    void onEndElement(String localname, String qname, String namespaceUri, boolean emptyTag);

    /** The third argument is the element's namespace URI ("" for none), the last whether it is an empty tag. */
    void onStartElement(String localname, String qname, String namespaceUri, boolean emptyTag);

    /** Character data, entities replaced; CDATA sections come here too. */
    void onText(String data);

    /** A reference to an entity that is not declared; it stays in the text as it stood. */
    void onSkippedEntity(String entity);

    /** A declared entity is replaced: its name and its value. */
    void onResolveEntity(String entity, String value);

    /**
     * The text between "<!--" and "-->"; XmlDocument fires this whether or not PreserveAll keeps
     * the comment in its tree.
     */
    void onComment(String data);

    /** A warning: type 1 is an undeclared prefix that was ignored. */
    void onMessage(int type, String msg);
}
