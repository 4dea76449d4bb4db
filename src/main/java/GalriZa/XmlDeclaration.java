package GalriZa;

/**
 * The values of the XML declaration XmlWriter writes; after reset it is version 1.0 alone.
 */
public class XmlDeclaration {
    private String version;
    private String encoding;
    private String standalone;

    public XmlDeclaration() {
        reset();
    }

    public void reset() {
        version = "1.0";
        // An empty encoding or standalone is left out of the declaration.
        encoding = "";
        standalone = "";
    }

    /**
     * Never true right after reset, since the version is then "1.0".
     */
    public boolean isEmpty() {
        return version.isEmpty() && encoding.isEmpty() && standalone.isEmpty();
    }

    public String getVersion() {
        return version;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getStandalone() {
        return standalone;
    }
}
