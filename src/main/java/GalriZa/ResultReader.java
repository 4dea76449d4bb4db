package GalriZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads result rows one by one; its columns are the names the rows hold, in the order first met.
 */
public class ResultReader {
    private final List<PropertySet> rows;
    private final List<String> columns = new ArrayList<String>();
    private int current = -1;

    ResultReader(List<PropertySet> rows) {
        this.rows = rows;
        // Columns are gathered from every row up front, so a name that only later rows hold still
        // gets an index.
        for (PropertySet row : rows) {
            for (String name : row.getKeys("*")) {
                // findColumn ignores case, so names that differ only in case share the first
                // spelling met.
                if (findColumn(name) < 0) {
                    columns.add(name);
                }
            }
        }
    }

    public boolean next() {
        // next must be called before the first getString, as current starts at -1.
        return ++current < rows.size();
    }

    /** The column's index, ignoring case; -1 if no row has it. */
    public int findColumn(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasValue(int column) {
        return getString(column) != null;
    }

    public String getString(int column) {
        // A negative index, as findColumn gives for a missing name, reads as null.
        return column < 0 ? null : rows.get(current).getValue(columns.get(column));
    }
}
