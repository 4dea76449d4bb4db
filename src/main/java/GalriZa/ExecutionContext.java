package GalriZa;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One run of an action: the connection's settings, the action's inputs and attributes, and the
 * output the action writes row by row.
 */
public class ExecutionContext {
    /**
     * Case-insensitive keys: hostURL and HostURL name one setting, and a later duplicate replaces
     * the earlier.
     */
    final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, String> inputs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final RowHandler output;
    private final SchemaTable schemaTable = new SchemaTable();
    private PropertySet row = new PropertySet();

    /**
     * settings are the connection's (HostURL, User, Password, ...), inputs the action's (tablename,
     * ...); output takes each row the action writes. The attribute "connection" is the connection.
     */
    public ExecutionContext(Map<String, String> settings, Map<String, String> inputs, RowHandler output) {
        // Copied, so later changes to the caller's maps are not seen here.
        this.settings.putAll(settings);
        this.inputs.putAll(inputs);
        this.output = output;
        // Every context starts with its own connection attribute, which DISCONNECT sets to null.
        attributes.put("connection", new ServiceConnection(this));
    }

    /** New request properties holding the inputs. */
    public PropertySet createProperties() {
        PropertySet properties = new PropertySet();
        inputs.forEach(properties::set);
        return properties;
    }

    public Map<String, String> getSettings() {
        // The live map, not a copy: changes show in this context.
        return settings;
    }

    /** "connection", "query" (the SqlQuery of a statement action), "CreatingSchema", ...; null if absent. */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** An input, by name ignoring case. */
    public String getParameter(String name) {
        return inputs.get(name);
    }

    public void execute(DataRequestHandler handler, PropertySet properties) throws ProviderException {
        execute(handler, properties, null);
    }

    /** Runs one request; a JSON-mode handler gives each row it parses to callback. */
    public void execute(DataRequestHandler handler, PropertySet properties, RowHandler callback) throws ProviderException {
        handler.execute(new ProviderRequest(this, properties, callback));
    }

    public PropertySet getCurrentRow() {
        return row;
    }

    void setCurrentRow(PropertySet row) {
        this.row = row;
    }

    public void setValue(String name, String value) {
        // Sets a value on the row being built; nothing is output until nextRow.
        row.set(name, value);
    }

    /** Writes the current row to the output and starts a new one. */
    public void nextRow() throws ProviderException {
        output.handle(row);
        // A fresh row, so later setValue calls never change the row the output was given.
        row = new PropertySet();
    }

    public SchemaTable getSchemaTable() {
        return schemaTable;
    }
}
