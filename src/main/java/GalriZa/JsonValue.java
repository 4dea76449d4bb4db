package GalriZa;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A parsed JSON value held in a row; its text is the JSON.
 */
class JsonValue {
    final JsonNode node;

    JsonValue(JsonNode node) {
        this.node = node;
    }

    /**
     * Prints the node as compact JSON text; this is how the value appears in a row.
     */
    @Override
    public String toString() {
        return node.toString();
    }
}
