package GalriZa;

import java.util.StringJoiner;

/**
 * A function call, name([DISTINCT] arguments). COUNT(*) has one WildcardColumn argument;
 * EXTRACT(unit FROM x) has the unit as a text literal and x; POSITION(a IN b) has a and b.
 */
public class FunctionExpression extends Expression {
    private final String name;
    private final ItemList<Expression> arguments;
    private final boolean distinct;

    public FunctionExpression(String name, ItemList<Expression> arguments, boolean distinct) {
        this.name = name;
        this.arguments = arguments;
        this.distinct = distinct;
    }

    public String getName() {
        return name;
    }

    public ItemList<Expression> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        if (name.equalsIgnoreCase("EXTRACT")) {
            // The unit is the text of the first argument, which must be a ValueNode, giving for
            // example EXTRACT(YEAR FROM d).
            return name + "(" + ((ValueNode) arguments.get(0)).getValue().getText() + " FROM " + arguments.get(1) + ")";
        }
        // POSITION joins its two arguments with " IN ". DISTINCT goes right after the parenthesis:
        // COUNT(DISTINCT a).
        StringJoiner text = new StringJoiner(name.equalsIgnoreCase("POSITION") ? " IN " : ", ", name + (distinct ? "(DISTINCT " : "("), ")");
        for (Expression argument : arguments) {
            text.add(String.valueOf(argument));
        }
        return text.toString();
    }
}
