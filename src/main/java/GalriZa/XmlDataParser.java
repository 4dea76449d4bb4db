package GalriZa;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The JSON response parser in XML mode: several repeat paths (sub-repeat paths first, the main path
 * last), element names reported under a name, and rows handed to a ProviderContext.
 */
public class XmlDataParser extends JsonResponseParser {
    public XmlDataParser(ProviderRequest request) {
        super(request);
    }

    /** E.g. "/json/Resources/*" -> "apitablename": each row holds its element's name there. */
    public void setPushRepeatNameElementMap(Hashtable<?, ?> map) {
        // The map is kept as given, not copied.
        nameMap = map;
    }

    public void setContext(ProviderContext context) {
        this.context = context;
    }

    public void setElementMap(Hashtable<?, ?> map) {
        elementMap = map;
    }

    public void setRepeatElements(ArrayList<?> paths) {
        // The list is kept as given, not copied; its order is the order the paths are tried in.
        repeatPaths = paths;
    }
}
