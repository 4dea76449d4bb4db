package GalriZa;

/**
 * Receives the declarations an XmlDocument reads: the DOCTYPE, processing instructions and the
 * entity and attribute-list declarations of the internal subset.
 */
public interface DtdHandler {
    /** The whole declaration, from "<!" to its closing '>'. */
    void onDtd(String text);

    /**
     * A processing instruction <?name data?>: name is its target, data the rest before '?>'.
     */
    void onInstruction(String name, String data);

    /** The whole entity declaration; onEntityName follows with its name. */
    void onEntity(String entity);

    void onEntityName(String name);

    /**
     * An attribute-list declaration (text, tokens after "ATTLIST"), or, when FireAttributeEvent is
     * on, a start tag's attributes (element name, "name=value" items).
     */
    void onAttributeList(String text, String[] attList);
}
