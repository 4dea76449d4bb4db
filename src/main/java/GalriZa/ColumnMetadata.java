package GalriZa;

import java.util.Map;
import java.util.TreeMap;

/**
 * One column of a table: its name, java.sql.Types code, key flag and named properties.
 */
public class ColumnMetadata {
    private final String name;
    private final int type;
    /**
     * key and tableName are set in the package after construction; name and type never change.
     */
    boolean key;
    String tableName;
    /** Property names are matched ignoring case. */
    final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ColumnMetadata(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** The java.sql.Types code. */
    public int getType() {
        return type;
    }

    public String getProperty(String name) {
        // A missing property gives null; names that differ only in case find the same entry.
        return properties.get(name);
    }

    public boolean isKey() {
        return key;
    }

    public String getTableName() {
        return tableName;
    }
}
