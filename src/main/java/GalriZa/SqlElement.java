package GalriZa;

/**
 * A column named in grouping: the slice column and the column of a row.
 */
public class SqlElement {
    private final String name;

    public SqlElement(String name) {
        // The name is stored as given; no case or quoting is changed.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
