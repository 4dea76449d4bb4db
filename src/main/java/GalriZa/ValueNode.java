package GalriZa;

/**
 * A literal, or a ? parameter marker that has no value until one is bound.
 */
public class ValueNode extends Expression {
    private LiteralValue value;
    /**
     * Stays 0 for literals; markers count from 1.
     */
    private int index;

    public ValueNode(LiteralValue value) {
        this.value = value;
    }

    public ValueNode(ValueType type, String text) {
        this(new LiteralValue(type, text));
    }

    /** The parameter marker at the 1-based position index. */
    public ValueNode(int index) {
        // value stays null, so the node is not constant until bind gives it one.
        this.index = index;
    }

    /** The parameter's 1-based position; 0 for a literal. */
    public int getIndex() {
        return index;
    }

    /** Gives the parameter its value. */
    public void bind(LiteralValue value) {
        this.value = value;
    }

    public LiteralValue getValue() {
        return value;
    }

    @Override
    public boolean isConstant() {
        return value != null;
    }

    @Override
    public String toString() {
        // An unbound marker prints as "?", so the statement text keeps its placeholder.
        return value == null ? "?" : value.toString();
    }
}
