package GalriZa;

/**
 * A statement parameter: its name and value.
 */
class zpb {
    private final String name;
    private final String value;

    zpb(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String a() {
        return name;
    }

    String h() {
        return value;
    }
}
