package GalriZa;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import java.sql.Types;

/**
 * JSON_ESCAPE(text): the text escaped for the inside of a JSON string (", \, / and control characters).
 */
public class JsonEscapeFunction extends SqlFunction {
    public JsonEscapeFunction() {
        super("JSON_ESCAPE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true)
                ? new String(JsonStringEncoder.getInstance().quoteAsString(args[0].toString())).replace("/", "\\/") : null;
    }
}
