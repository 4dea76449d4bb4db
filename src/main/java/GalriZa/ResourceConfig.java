package GalriZa;

/**
 * A table as LISTOBJECTS lists it: its name, type (TABLE or VIEW) and attributes. Attribute names
 * are matched ignoring case, and a name without prefix also finds "other:" + name.
 */
public class ResourceConfig {
    private final PropertySet row;

    public ResourceConfig(PropertySet row) {
        this.row = row;
    }

    public String getProperty(String name) {
        String value = row.getValue(name);
        // The unprefixed name wins. Only a missing value falls back to "other:" + name.
        return value != null ? value : row.getValue("other:" + name);
    }

    public String getName() {
        // Read directly, without the "other:" fallback.
        return row.getValue("TableName");
    }

    public String getType() {
        return row.getValue("TableType");
    }
}
