package GalriZa;

/**
 * A value an aggregate works on; a null value is SQL NULL.
 */
public class Value {
    /**
     * Protected so subclasses fill it in; null stands for SQL NULL.
     */
    protected Object value;

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }
}
