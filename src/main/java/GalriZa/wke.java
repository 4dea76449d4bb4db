package GalriZa;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A parsed JSON value held in a row; its text is the JSON.
 */
class wke {
    final JsonNode node;

    wke(JsonNode node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
