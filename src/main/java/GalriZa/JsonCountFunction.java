package GalriZa;

import java.sql.Types;

/**
 * JSON_COUNT(json, path): how many values that are not empty the path finds.
 */
public class JsonCountFunction extends SqlFunction {
    public JsonCountFunction() {
        super("JSON_COUNT", Types.INTEGER, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // JSON null reads as "", so it is not counted, and neither is an empty string.
        return checkArguments(args, true) ? (int) JsonFunctionHelper.collectValues(args).stream().filter(v -> !v.isEmpty()).count() : null;
    }
}
