package GalriZa;

import java.util.Map;

/**
 * How the host is to take an action's output: as a schema listing only, and with which column map.
 */
public class SchemaTable {
    /**
     * False until setSchemaOnly is called.
     */
    boolean schemaOnly;
    /**
     * Any map is accepted and stored as given.
     */
    Map<?, ?> columnMap;

    public void setSchemaOnly(boolean schemaOnly) {
        this.schemaOnly = schemaOnly;
    }

    public void setColumnMap(Map<?, ?> columnMap) {
        this.columnMap = columnMap;
    }
}
