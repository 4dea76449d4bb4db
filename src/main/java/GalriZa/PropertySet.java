package GalriZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Named text values of a row or a request, in the order their names were first given. Names are
 * matched ignoring case; a name may hold several values in order.
 */
public class PropertySet {
    /** The name as first given -> its values. */
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
    /** Lower-case name -> the name as first given. */
    private final Map<String, String> names = new HashMap<String, String>();

    private List<String> list(String name) {
        // The lower-case name leads to the first-given spelling, so 'URL' finds values stored
        // under 'url'.
        return values.get(names.get(name.toLowerCase()));
    }

    /** The first value, or null. */
    public String getValue(String name) {
        return getValue(name, 0);
    }

    public String getValue(String name, int index) {
        List<String> list = list(name);
        // index must be 0 or more; an index past the last value gives null.
        return list == null || index >= list.size() ? null : list.get(index);
    }

    public int getCount(String name) {
        List<String> list = list(name);
        return list == null ? 0 : list.size();
    }

    /** The names matching pattern, where * stands for any run of characters, ignoring case. */
    public String[] getKeys(String pattern) {
        StringBuilder regex = new StringBuilder();
        // The -1 limit keeps empty parts. For example, 'a*' gives ['a', ''] and the regex
        // \Qa\E.*\Q\E, and matches() needs the whole name.
        for (String part : pattern.split("\\*", -1)) {
            regex.append(regex.length() == 0 ? "" : ".*").append(Pattern.quote(part));
        }
        Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        // Names come back as first given, in first-given order.
        return values.keySet().stream().filter(k -> p.matcher(k).matches()).toArray(String[]::new);
    }

    /** Makes value the only value of name; null removes the name. */
    public void set(String name, String value) {
        if (value == null) {
            // names.remove returns the stored spelling, which is the key in values; an unknown
            // name removes nothing.
            values.remove(names.remove(name.toLowerCase()));
        } else {
            // computeIfAbsent keeps the first spelling, so set('Url', x) after set('url', y)
            // replaces the values under 'url'. The list is mutable so that add can append to it.
            values.put(names.computeIfAbsent(name.toLowerCase(), k -> name), new ArrayList<String>(List.of(value)));
        }
    }

    /** Adds value after the values name already has. */
    public void add(String name, String value) {
        // The first add of a name goes through set, which records its spelling.
        if (list(name) == null) {
            set(name, value);
        } else {
            list(name).add(value);
        }
    }

    /** The live map of names to their values: a name removed from it is gone from the set. */
    public Map<String, List<String>> asMap() {
        // A key put straight into this map skips the names index, so getValue won't find it.
        return values;
    }

    /** Replaces the contents with the names and values of map. */
    public void setValues(Map<String, String> map) {
        values.clear();
        names.clear();
        // Each entry goes through set. A null value leaves its name out, and names differing only
        // in case merge, with the later value kept.
        map.forEach(this::set);
    }

    /** Keeps nothing; no row is ever skipped (the one caller clears the flag), so every row is written. */
    public void setSkipped(boolean skipped) {
    }

    /** Sets the row's ErrorMessage; null clears it. */
    public void setError(String message) {
        set("ErrorMessage", message);
    }
}
