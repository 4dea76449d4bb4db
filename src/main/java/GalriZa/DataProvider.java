package GalriZa;

import java.util.Map;

/**
 * What the host runs actions through (see ConnectorConfig.createHandler).
 */
public interface DataProvider {
    /**
     * Runs an action, named by its key in ConnectorConfig.actionClasses or by the key's last part
     * (LISTOBJECTS, SELECT, ...), with its inputs (tablename, ...) and attributes ("query", ...);
     * output takes each row it writes.
     */
    void execute(String action, Map<String, String> inputs, Map<String, Object> attributes, RowHandler output) throws ProviderException;
}
