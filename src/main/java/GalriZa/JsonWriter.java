/*
 * Collects values into one Jackson object tree and prints it as JSON. Each put walks its path from
 * the root, making objects and array elements as needed, converts the text by its kind, and sets
 * it under the last segment.
 */
package GalriZa;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DecimalNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import java.math.BigDecimal;

/**
 * Builds a JSON document from values put at paths such as "/json/Name" or "/json/parts[0]/id": the
 * first segment stands for the document, "[i]" indexes an array.
 */
public class JsonWriter {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final ObjectNode root = JSON.createObjectNode();

    /** kind is a JsonValueTypes constant; a null value is written as null. */
    public void put(String path, String value, int kind) throws ProviderException {
        // Splitting "/json/parts[0]/id" gives "", "json", "parts[0]", "id", so the walk starts at
        // index 2 and stops before the last segment, which names the property to set.
        String[] segments = path.split("/");
        ObjectNode node = root;
        for (int i = 2; i < segments.length - 1; i++) {
            int open = segments[i].indexOf('[');
            if (open < 0) {
                node = node.withObjectProperty(segments[i]);
            } else {
                ArrayNode array = node.withArrayProperty(segments[i].substring(0, open));
                int index = Integer.parseInt(segments[i].substring(open + 1, segments[i].length() - 1));
                // Pads the array with empty objects up to the index, so parts[2] on an empty array
                // makes three elements and descends into the third.
                while (array.size() <= index) {
                    array.addObject();
                }
                node = (ObjectNode) array.get(index);
            }
        }
        // The last segment is used as is, so "[i]" there is not read as an index; an existing
        // property is replaced.
        node.set(segments[segments.length - 1], node(value, kind));
    }

    private static JsonNode node(String value, int kind) throws ProviderException {
        try {
            // An unknown kind falls through to text; NUMBER trims the text and keeps it as
            // BigDecimal, so " 1.50 " is written as 1.50.
            return value == null ? NullNode.getInstance()
                    : kind == JsonValueTypes.RAW ? JSON.readTree(value)
                    : kind == JsonValueTypes.NUMBER ? DecimalNode.valueOf(new BigDecimal(value.trim()))
                    : kind == JsonValueTypes.BOOLEAN ? BooleanNode.valueOf(StringUtil.toBoolean(value, false))
                    : TextNode.valueOf(value);
        } catch (JsonProcessingException | NumberFormatException e) {
            throw ErrorFactory.createFormatted(393222, ErrorCategory.SQL, "The value {0} is not valid JSON of its kind.", value);
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
