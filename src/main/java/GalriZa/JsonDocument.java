package GalriZa;

import com.fasterxml.jackson.databind.JsonNode;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.spi.json.JacksonJsonNodeJsonProvider;
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider;

/**
 * A JSON document (Jackson nodes) searched with MySQL JSON paths through JsonPath.
 */
class JsonDocument {
    /**
     * SUPPRESS_EXCEPTIONS makes a path that matches nothing read as null instead of throwing.
     */
    private static final Configuration CONFIG = Configuration.builder().jsonProvider(new JacksonJsonNodeJsonProvider())
            .mappingProvider(new JacksonMappingProvider()).options(Option.SUPPRESS_EXCEPTIONS).build();

    private final DocumentContext document;

    private JsonDocument(DocumentContext document) {
        this.document = document;
    }

    static JsonDocument parse(String json) {
        return new JsonDocument(JsonPath.using(CONFIG).parse(json));
    }

    static JsonDocument of(JsonValue value) {
        return new JsonDocument(JsonPath.using(CONFIG).parse(value.node));
    }

    /**
     * What a path ($.a.b, [n], [*], .*, ** and "quoted" keys) finds: the value for a path that names
     * one, else an array of the matches; null when nothing matches.
     */
    JsonNode read(String path) {
        // MySQL syntax is rewritten for JsonPath: "**." becomes the ".." deep scan, and $."a b"
        // becomes $['a b'].
        JsonPath compiled = JsonPath.compile(path.replace("**.", "..").replaceAll("\\.\"([^\"]*)\"", "['$1']"));
        JsonNode found = document.read(compiled);
        // An indefinite path (wildcard, deep scan) returns an array, and an empty one means no
        // match.
        return found == null || !compiled.isDefinite() && found.isEmpty() ? null : found;
    }

    /** JSON_EXTRACT: the JSON text of what the path finds, or null. */
    Object extract(String path) {
        JsonNode found = read(path);
        // JSON text, so a string keeps its quotes: "x" comes back as "\"x\"".
        return found == null ? null : found.toString();
    }
}
