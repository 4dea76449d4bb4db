package GalriZa;

/**
 * A statement parameter: its name and value.
 */
class StatementParameter {
    private final String name;
    private final String value;

    /**
     * Both name and value are kept as given, null included.
     */
    StatementParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }
}
