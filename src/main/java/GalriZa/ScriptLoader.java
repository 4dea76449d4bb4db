package GalriZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connector's internal scripts: one "&lt;table&gt;_internal.rsd" per RestTableCatalog entry,
 * whose one item is the table's summary.
 */
public class ScriptLoader {
    private final Map<String, String[]> scripts = new LinkedHashMap<String, String[]>();

    /**
     * connection and options are not read. The scripts come only from RestTableCatalog.
     */
    public ScriptLoader(ServiceConnection connection, Object options) {
        List<String[]> entries = new ArrayList<String[]>();
        RestTableCatalog.addTableDefinitions(entries);
        for (String[] entry : entries) {
            // entry[2] names the script. A repeated table name replaces the earlier entry but
            // keeps its place in the order.
            scripts.put(entry[2] + "_internal.rsd", entry);
        }
    }

    /** The loader is its own index of script names. */
    public ScriptLoader getIndex() {
        return this;
    }

    public String[] getNames() {
        return scripts.keySet().toArray(new String[0]);
    }

    /** The script, or null. */
    public Object findScript(String name) {
        // This is the entry array, which readRows casts back to String[].
        return scripts.get(name);
    }

    /**
     * The summary item: info:type "summary", info:name (the title), info:Description, the other:*
     * attributes, and info:methods: get, plus post, merge and delete as the entry allows them.
     */
    public List<PropertySet> readRows(Object script) {
        String[] entry = (String[]) script;
        PropertySet row = new PropertySet();
        row.set("info:type", "summary");
        // After entry[0], fields come as name/value pairs. A trailing name without a value is
        // dropped.
        for (int i = 1; i + 1 < entry.length; i += 2) {
            // Only title and description are renamed. Every other name is used as it stands.
            row.set(entry[i].equals("title") ? "info:name" : entry[i].equals("description") ? "info:Description" : entry[i], entry[i + 1]);
        }
        String methods = "get";
        String[][] flags = { { "other:isInsertable", ",post" }, { "other:isUpdateable", ",merge" }, { "other:isDeletable", ",delete" } };
        for (String[] flag : flags) {
            // A missing or unreadable flag counts as false. The order is fixed, for example
            // "get,post,delete".
            methods += StringUtil.toBoolean(row.getValue(flag[0]), false) ? flag[1] : "";
        }
        row.set("info:methods", methods);
        // List.of gives an unmodifiable list.
        return List.of(row);
    }
}
