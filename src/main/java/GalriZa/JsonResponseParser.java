package GalriZa;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response into rows, one per repeat element: the element at a repeat path such as
 * "/json/items" (each element of an array there), "/json" or "/json/Resources/*". A row holds the
 * element's values under "_"-joined paths, where the first array element is unindexed and also
 * "_0" and later ones "_1", "_2", ... (attributes_name, attributes_1_name), and under "."-joined
 * paths with every value in document order (links.rel); then the scalar values of the objects the
 * path passed through, and the element map's values (absolute path -> name). Of several repeat
 * paths, the first one that finds elements gives the rows. In push mode each row goes to the
 * request's RowHandler, else into the context's current row before the ProviderContext's processRow.
 */
public class JsonResponseParser {
    private static final JsonFactory FACTORY = new JsonFactory();
    protected final ProviderRequest request;
    /**
     * Empty until configure is called, so finish gives no rows.
     */
    protected Map<?, ?> elementMap = Map.of();
    protected List<?> repeatPaths = List.of();
    /** Repeat path -> the name under which a row holds its element's own name. */
    protected Map<?, ?> nameMap = Map.of();
    /**
     * Must be set before finish when not in push mode.
     */
    protected ProviderContext context;
    private final StringBuilder body = new StringBuilder();
    private boolean push;
    private String contentType;

    public JsonResponseParser(ProviderRequest request) {
        this.request = request;
    }

    public void setPushMode(boolean push) {
        this.push = push;
    }

    /** JSON has no attributes apart from its values, which are always pushed: the flag changes nothing. */
    public void setPushAttributes(boolean push) {
    }

    public void configure(Map<?, ?> elementMap, String repeatPath, boolean push) {
        this.elementMap = elementMap;
        this.repeatPaths = List.of(repeatPath);
        this.push = push;
    }

    /** Any JSON type (application/json, ...+json) is read. */
    public void setContentType(String type) {
        contentType = type;
    }

    public void write(String text) {
        body.append(text);
    }

    /** Parses what was written and hands out its rows. */
    public void finish() throws ProviderException {
        // A blank body returns at once and leaves the current row as it was.
        if (body.toString().isBlank()) {
            return;
        }
        // A missing content type is accepted; any type whose name contains "json" passes.
        if (contentType != null && !contentType.toLowerCase().contains("json")) {
            throw ErrorFactory.create(0, ErrorCategory.HTTP, "The response is not JSON but " + contentType + ".");
        }
        Object document;
        try (JsonParser parser = FACTORY.createParser(body.toString())) {
            // read expects the parser to be on the first token.
            parser.nextToken();
            document = read(parser);
        } catch (IOException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        }
        for (Object path : repeatPaths) {
            List<PropertySet> rows = new ArrayList<PropertySet>();
            // "/json/items/" splits into "", "json", "items" once trailing slashes are stripped;
            // matching starts at index 2 because "json" names the root.
            match(document, path.toString().replaceAll("/+$", "").split("/"), 2, null, new ArrayList<Map<?, ?>>(), path, rows);
            for (PropertySet row : rows) {
                for (Map.Entry<?, ?> e : elementMap.entrySet()) {
                    // Element-map keys are absolute paths walked the same way; only those that
                    // reach a scalar are set, and they override the row's own values.
                    if (scalar(document, e.getKey().toString().split("/")) != null) {
                        row.set(e.getValue().toString(), scalar(document, e.getKey().toString().split("/")));
                    }
                }
                if (push) {
                    request.handler.handle(row);
                } else {
                    request.context.setCurrentRow(row);
                    context.processRow(request.context);
                }
            }
            // Later repeat paths are tried only while earlier ones give no rows.
            if (!rows.isEmpty()) {
                break;
            }
        }
        // Clears the last row so it does not stay current after parsing.
        if (!push) {
            request.context.setCurrentRow(new PropertySet());
        }
    }

    /** Objects become maps, arrays lists, scalars their text as written; null stays null. */
    private static Object read(JsonParser parser) throws IOException {
        if (parser.currentToken() == JsonToken.START_OBJECT) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.currentName();
                parser.nextToken();
                map.put(name, read(parser));
            }
            return map;
        }
        if (parser.currentToken() == JsonToken.START_ARRAY) {
            List<Object> list = new ArrayList<Object>();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(read(parser));
            }
            return list;
        }
        // Numbers and booleans keep their written text: 1.50 stays "1.50".
        return parser.currentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
    }

    /** Adds a row for each element at segments[i..] under node; arrays on the way are walked through. */
    private void match(Object node, String[] segments, int i, String name, List<Map<?, ?>> passed, Object path, List<PropertySet> rows) {
        // A list anywhere on the path is walked item by item at the same segment, including a root
        // array.
        if (node instanceof List) {
            for (Object item : (List<?>) node) {
                match(item, segments, i, name, passed, path, rows);
            }
        } else if (i == segments.length) {
            PropertySet row = new PropertySet();
            flatten(node, List.of(""), "", row);
            // Parents come nearest first, and a value already set wins, so the element's own
            // values beat a parent's and a near parent beats a far one.
            for (Map<?, ?> parent : passed) {
                parent.forEach((key, value) -> {
                    if (value instanceof String && row.getValue(key.toString()) == null) {
                        row.set(key.toString(), (String) value);
                    }
                });
            }
            // name is the key of the last matched entry; it is null when the element is the root.
            if (nameMap.get(path) != null) {
                row.set(nameMap.get(path).toString(), name);
            }
            rows.add(row);
        } else if (node instanceof Map) {
            List<Map<?, ?>> through = new ArrayList<Map<?, ?>>(passed);
            // The root is never added as a parent, so its scalars are not copied.
            if (i > 2) {
                through.add(0, (Map<?, ?>) node);
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                if (segments[i].equals("*") || segments[i].equals(e.getKey())) {
                    match(e.getValue(), segments, i + 1, e.getKey().toString(), through, path, rows);
                }
            }
        }
    }

    private static void flatten(Object node, List<String> prefixes, String dotted, PropertySet row) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                String key = e.getKey().toString();
                // Each key extends every prefix, since after an array a value has more than one
                // name.
                flatten(e.getValue(), prefixes.stream().map(p -> p.isEmpty() ? key : p + "_" + key).toList(),
                        dotted.isEmpty() ? key : dotted + "." + key, row);
            }
        } else if (node instanceof List) {
            int index = 0;
            for (Object item : (List<?>) node) {
                List<String> indexed = new ArrayList<String>();
                for (String p : prefixes) {
                    // The first element gets both the unindexed name and _0: [{n:a},{n:b}] gives
                    // x_n=a, x_0_n=a and x_1_n=b.
                    if (index == 0) {
                        indexed.add(p);
                    }
                    indexed.add(p + "_" + index);
                }
                index++;
                flatten(item, indexed, dotted, row);
            }
        } else if (node != null) {
            for (String p : prefixes) {
                // set replaces, so a later value under the same name wins.
                row.set(p, (String) node);
            }
            // Only nested paths get a dotted entry; add keeps every value, so links.rel holds them
            // all in document order.
            if (dotted.contains(".")) {
                row.add(dotted, (String) node);
            }
        }
    }

    /** The scalar at an absolute path through objects, or null. */
    private static String scalar(Object document, String[] segments) {
        Object node = document;
        // The walk stops at anything that is not an object, so a path through an array gives null.
        for (int i = 2; i < segments.length && node instanceof Map; i++) {
            node = ((Map<?, ?>) node).get(segments[i]);
        }
        return node instanceof String ? (String) node : null;
    }
}
