/*
 * Holds a literal's type and text and renders it as SQL.
 */
package GalriZa;

/**
 * A typed literal; the text of NULL is null.
 */
public class LiteralValue {
    private final ValueType type;
    private final String text;

    public LiteralValue(ValueType type, String text) {
        this.type = type;
        this.text = text;
    }

    public ValueType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // NULL renders as the keyword and NUMBER as its bare text; other types are quoted with
        // inner quotes doubled, so it's becomes 'it''s'.
        return type == ValueType.NULL ? "NULL" : type == ValueType.NUMBER ? text : "'" + text.replace("'", "''") + "'";
    }
}
