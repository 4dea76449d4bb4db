package GalriZa;

/**
 * One config request: a name and, unless it is a query, the value to set.
 */
public class ConfigOption {
    private final String name;
    private final String value;
    private final boolean query;

    public ConfigOption(String name, String value, boolean query) {
        this.name = name;
        this.value = value;
        this.query = query;
    }

    public String getName() {
        return name;
    }

    /** Whether this option has the given name, ignoring case. */
    public boolean is(String name) {
        // A null argument gives false; a null own name throws NullPointerException.
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isQuery() {
        return query;
    }

    public boolean booleanValue() {
        return StringUtil.toBoolean(value, false);
    }

    public String stringValue() {
        return value;
    }

    public int intValue() {
        // Blanks around the number are allowed. Other text throws NumberFormatException, and a
        // null value NullPointerException.
        return Integer.parseInt(value.trim());
    }
}
