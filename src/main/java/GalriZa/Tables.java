package GalriZa;

import java.util.Hashtable;

class Tables {
    static void put(Hashtable table, Object key, Object value) {
        table.put(key, value);
    }

    /** The value of key, or null when key is null or not there. */
    static Object get(Hashtable table, Object key) {
        // Hashtable throws on a null key, so a null key gives null here instead.
        return key == null ? null : table.get(key);
    }
}
