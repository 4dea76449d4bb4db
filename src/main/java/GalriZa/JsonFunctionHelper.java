package GalriZa;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.DoubleSummaryStatistics;
import java.util.Vector;

/**
 * Reads the values that JSON_MIN and its kin work on.
 */
public class JsonFunctionHelper {

    /** args[0] JSON text or a JsonValue, args[1] a path: each value found as text, arrays flattened, JSON null as "". */
    public static Vector<String> collectValues(Object[] args) {
        Vector<String> values = new Vector<>();
        // args[0] may be a JsonValue or anything whose text is JSON; args[1] is the path text.
        add(values, (args[0] instanceof JsonValue ? JsonDocument.of((JsonValue) args[0]) : JsonDocument.parse(args[0].toString())).read(args[1].toString()));
        return values;
    }

    private static void add(Vector<String> values, JsonNode node) {
        if (node != null && node.isArray()) {
            // Nested arrays are flattened at every depth: [[1,2],3] gives 1, 2, 3.
            node.forEach(item -> add(values, item));
        } else if (node != null) {
            // Objects go in as their JSON text and scalars as plain text.
            values.add(node.isNull() ? "" : node.isValueNode() ? node.asText() : node.toString());
        }
    }

    /** The figures of the values found that are not empty; one that is no number is an error. */
    static DoubleSummaryStatistics collectNumbers(Object[] args) throws ProviderException {
        DoubleSummaryStatistics numbers = new DoubleSummaryStatistics();
        for (String value : collectValues(args)) {
            try {
                // Empty values, JSON nulls among them, are skipped rather than counted as 0.
                if (!StringUtil.isNullOrEmpty(value)) {
                    numbers.accept(NumberParser.parseDouble(value, 0.0));
                }
            } catch (NumberFormatException e) {
                // The first value that is not a number stops the whole call.
                throw ErrorFactory.create("Function", "The value {0} is not a numeric.", new Object[] { value });
            }
        }
        return numbers;
    }
}
