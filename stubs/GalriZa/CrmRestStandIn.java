/*
 * Runs a local HTTP server that imitates a REST resource API. handle checks the Basic
 * Authorization header, then answer parses the query string, walks the path through the resource
 * tree built from DEFS into the in-memory data, and dispatches to describe, query, create, update,
 * delete or batch. A Refused exception carries its HTTP status back to handle, which writes the
 * reply as JSON or plain text. batch snapshots data first and restores it when any part fails.
 */
package GalriZa;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

/**
 * Stand-in for the sales-cloud crmRestApi REST service, which can't be had here: an HTTP server on
 * 127.0.0.1 that keeps the items of a few resources in memory (it starts empty) and answers
 * describe, queries (q=, fields=, orderBy=, onlyData, expand, offset; pages of 25 items), POST, PATCH,
 * DELETE and batches, with Basic authentication on every request.
 */
public final class CrmRestStandIn implements HttpHandler {
    /**
     * Resources: path (a child under its parent's path), then attributes "Name type[:precision[.scale][:currency]] flags"
     * (q queryable, u updatable, r required). The first is the key (finder PrimaryKey).
     */
    private static final String[][] DEFS = {
        {"accounts", "PartyNumber string q", "OrganizationName string qur", "PartyId integer q", "EmployeeCount integer:9 qu",
            "Revenue number:18.2:USD qu", "ActiveFlag boolean qu", "EstablishedDate date qu", "Notes string u",
            "CreationDate datetime q", "LastUpdateDate datetime q"},
        {"accounts/Address", "AddressNumber string q", "City string qu", "Country string qu"},
        {"accounts/Attachment", "AttachedDocumentId integer q", "FileName string qu", "DatatypeCode string qu",
            "FileContents attachment u", "Url string qu", "Uri string qu", "FileUrl string qu", "UploadedText string u", "Title string qu"},
        {"leads", "LeadId integer q", "Name string qur", "Amount number:18.2 qu", "Score number qu", "CreationDate datetime q"},
        {"TravelRequests_c", "Id integer q", "RecordName string qur", "Amount_c number:10.2:USD qu", "Approved_c boolean qu"},
        {"opportunities", "OptyNumber string q", "Name string qu"},
    };
    private static final Pattern TERM = Pattern.compile("(?is)\\s*(\\w+)?\\s*(>=|<=|!=|=|>|<|LIKE\\s)\\s*'?(.*?)'?\\s*");
    private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
    private static final Map<String, Res> TOP = new LinkedHashMap<>();

    static {
        for (String[] d : DEFS) {
            String[] path = d[0].split("/");
            Res r = new Res(path[path.length - 1], d[1].split(" ")[0], new LinkedHashMap<>(), new LinkedHashMap<>());
            for (int i = 1; i < d.length; i++) {
                r.attrs().put(d[i].split(" ")[0], d[i].split(" "));
            }
            Map<String, Res> home = TOP;
            for (int i = 0; i < path.length - 1; i++) {
                home = home.get(path[i]).kids();
            }
            home.put(r.name(), r);
        }
    }

    private final HttpServer server;
    private final String auth;
    private final String url;
    /** Resource name -> array of items; a child collection is an array inside its parent item. */
    private ObjectNode data = JSON.createObjectNode();
    private long nextKey = 100001;

    private CrmRestStandIn(String user, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server on a free port; every request must carry these Basic credentials. */
    public static CrmRestStandIn start(String user, String password) throws IOException {
        return new CrmRestStandIn(user, password);
    }

    /** The connector's HostURL: "http://127.0.0.1:port". */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"crmRestApi\"");
                throw new Refused(401, "Authentication failed: wrong user name or password.");
            }
            reply = answer(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    JSON.readTree(ex.getRequestBody()));
        } catch (Refused e) {
            reply = new Reply(e.status, e.getMessage());
        } catch (IOException e) {
            reply = new Reply(400, "The request body is not valid JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = new Reply(500, e.toString());
        }
        boolean json = reply.body instanceof JsonNode;
        byte[] body = json ? JSON.writeValueAsBytes(reply.body) : (reply.body == null ? "" : reply.body.toString()).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", json ? "application/json" : "text/plain");
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Path: /{app}/resources/{version}[/{resource}[/{key}[/child/{Child}[/{key}...]]]][/describe]. */
    private Reply answer(String method, String path, String rawQuery, JsonNode body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            p.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String[] s = path.split("/");
        Res r = s.length > 4 ? TOP.get(s[4]) : null;
        if (s.length < 4 || !s[2].equals("resources") || s.length == 4 && !method.equals("POST")
                || s.length > 4 && r == null && !(s.length == 5 && s[4].equals("describe"))) {
            throw new Refused(404, null);
        } else if (s.length == 4) {
            return batch(body);
        }
        if (s[s.length - 1].equals("describe") && s.length < 7) {
            return describe(r);
        }
        ArrayNode list = data.withArrayProperty(s[4]);
        String coll = s[4];
        ObjectNode item = null;
        for (int i = 5; i < s.length; i++) {
            if (item == null) {
                item = Optional.ofNullable(find(list, r, decode(s[i]))).orElseThrow(() -> new Refused(404, null));
            } else if (s[i].equals("child") && i + 1 < s.length && r.kids().containsKey(s[i + 1])) {
                coll += "/" + encode(item.path(r.key()).asText()) + "/child/" + s[++i];
                r = r.kids().get(s[i]);
                list = item.withArrayProperty(r.name());
                item = null;
            } else {
                throw new Refused(404, null);
            }
        }
        Ask ask = new Ask(p);
        if (method.equals("GET")) {
            return item != null ? new Reply(200, render(item, r, coll, ask, "")) : query(list, r, coll, p, ask);
        } else if (method.equals("POST") && item == null) {
            return create(list, r, coll, body, ask);
        } else if (method.equals("PATCH") && item != null) {
            JsonNode key = item.get(r.key());
            Res res = r;
            body.properties().forEach(e -> check(res, e.getKey(), "u"));
            copy(item, r, body, "LastUpdateDate");
            item.set(r.key(), key);
            return new Reply(200, render(item, r, coll, ask, ""));
        } else if (method.equals("DELETE") && item != null) {
            JsonNode gone = item;
            list.removeIf(it -> it == gone);
            return new Reply(204, null);
        }
        throw new Refused(405, method + " is not allowed on " + path);
    }

    /** Describe of all resources (r null) or of one, with its children; opportunities answers 403 with no body. */
    private static Reply describe(Res r) {
        ObjectNode out = JSON.createObjectNode();
        ObjectNode resources = out.putObject("Resources");
        if (r != null && r.name().equals("opportunities")) {
            throw new Refused(403, null);
        }
        TOP.values().stream().filter(t -> r == null ? !t.name().equals("opportunities") : t == r)
                .forEach(t -> resources.set(t.name(), definition(t)));
        return new Reply(200, out);
    }

    private static ObjectNode definition(Res r) {
        ObjectNode d = JSON.createObjectNode();
        ArrayNode attributes = d.putArray("attributes");
        for (String[] a : r.attrs().values()) {
            ObjectNode o = attributes.addObject().put("name", a[0]);
            String[] t = a[1].split("[:.]"), keys = {"type", "precision", "scale", "currencyCode"};
            for (int i = 0; i < t.length; i++) {
                o.set(keys[i], i % 3 == 0 ? TextNode.valueOf(t[i]) : IntNode.valueOf(Integer.parseInt(t[i])));
            }
            o.put("queryable", a[2].contains("q")).put("updatable", a[2].contains("u"))
                    .putObject("annotations").put("description", a[0].replaceAll("(?<=[a-z])(?=[A-Z])", " ") + " of " + r.name());
        }
        d.putObject("collection").putArray("finders").addObject().put("name", "PrimaryKey").putArray("attributes").addObject()
                .put("name", r.key());
        ArrayNode actions = d.putObject("item").putArray("actions");
        for (String n : new String[] {"get", "update", "delete"}) {
            actions.addObject().put("name", n);
        }
        if (!r.kids().isEmpty()) {
            ObjectNode children = d.putObject("children");
            r.kids().values().forEach(c -> children.set(c.name(), definition(c)));
        }
        return d;
    }

    private Reply query(ArrayNode list, Res r, String coll, Map<String, String> p, Ask ask) {
        List<String[]> terms = new ArrayList<>();
        for (String term : p.getOrDefault("q", "").split(";")) {
            String field = null;
            for (String part : term.split("(?i)\\s+and\\s+(?=(>=|<=|!=|=|>|<|LIKE\\s))")) {
                Matcher m = TERM.matcher(part);
                if (!part.isBlank()) {
                    if (!m.matches()) {
                        throw new Refused(400, "The query term \"" + term + "\" is not understood.");
                    }
                    field = m.group(1) != null ? m.group(1) : field;
                    terms.add(new String[] {check(r, field, "q"), m.group(2).trim().toUpperCase(), m.group(3)});
                }
            }
        }
        List<JsonNode> hits = list.valueStream().filter(it -> terms.stream().allMatch(t -> holds(it.get(t[0]), r.type(t[0]), t)))
                .collect(Collectors.toList());
        Comparator<JsonNode> order = (x, y) -> 0;
        for (String o : p.getOrDefault("orderBy", "").split(",")) {
            if (!o.isEmpty()) {
                String f = check(r, o.split(":")[0], "");
                Comparator<JsonNode> by = (x, y) -> compare(r.type(f), x.get(f), y.get(f));
                order = order.thenComparing(o.endsWith(":desc") ? by.reversed() : by);
            }
        }
        hits.sort(order);
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = 25;
        ObjectNode out = JSON.createObjectNode();
        ArrayNode items = out.putArray("items");
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) {
            items.add(render((ObjectNode) hits.get(i), r, coll, ask, ""));
        }
        out.put("count", items.size()).put("hasMore", offset + limit < hits.size()).put("offset", offset);
        return new Reply(200, out);
    }

    /** Refuses an attribute the resource lacks, or one without the flag asked for ("q": queryable, "u": updatable). */
    private static String check(Res r, String field, String flag) {
        if (!r.attrs().containsKey(field) || !r.attrs().get(field)[2].contains(flag)) {
            throw new Refused(400, "The attribute " + field + " of " + r.name() + " is not known" + (flag.isEmpty() ? "." : flag.equals("q") ? " or not queryable." : " or not updatable."));
        }
        return field;
    }

    private static boolean holds(JsonNode value, String type, String[] t) {
        if (value == null || value.isNull()) {
            return false;
        } else if (t[1].equals("LIKE")) {
            return value.asText().matches(String.join(".*", Arrays.stream(t[2].split("%", -1)).map(Pattern::quote).toList()));
        }
        int c = compare(type, value, TextNode.valueOf(t[2]));
        return t[1].equals("!=") ? c != 0 : c == 0 && t[1].contains("=") || c > 0 && t[1].startsWith(">") || c < 0 && t[1].startsWith("<");
    }

    /** Numbers compare as numbers, date and datetime as instants (no offset = UTC), the rest as text; null first. */
    private static int compare(String type, JsonNode x, JsonNode y) {
        if (x == null || x.isNull() || y == null || y.isNull()) {
            return Boolean.compare(x != null && !x.isNull(), y != null && !y.isNull());
        }
        String a = x.asText(), b = y.asText();
        try {
            if (type.equals("integer") || type.equals("number")) {
                return new BigDecimal(a).compareTo(new BigDecimal(b));
            } else if (type.startsWith("date")) {
                return instant(a).compareTo(instant(b));
            }
        } catch (RuntimeException e) {
            // neither a number nor a date: compared as text
        }
        return a.compareTo(b);
    }

    private static Instant instant(String s) {
        s = s.length() == 10 ? s + "T00:00:00" : s;
        return OffsetDateTime.parse(s.matches(".*([Zz]|[+-]\\d\\d:\\d\\d)") ? s : s + "Z").toInstant();
    }

    /** Creates an item; a missing key gets the next number. Attributes the resource lacks are kept but never shown. */
    private Reply create(ArrayNode list, Res r, String coll, JsonNode body, Ask ask) {
        ObjectNode item = JSON.createObjectNode();
        copy(item, r, body, "CreationDate", "LastUpdateDate");
        for (String[] a : r.attrs().values()) {
            if (a[2].contains("r") && !item.hasNonNull(a[0])) {
                throw new Refused(400, "The attribute " + a[0] + " is required to create an item of " + r.name() + ".");
            }
        }
        if (!item.hasNonNull(r.key())) {
            item.set(r.key(), r.type(r.key()).equals("integer") ? LongNode.valueOf(nextKey++) : TextNode.valueOf("" + nextKey++));
        }
        String key = item.get(r.key()).asText();
        if (find(list, r, key) != null) {
            throw new Refused(400, "An item of " + r.name() + " with " + r.key() + " " + key + " already exists.");
        }
        list.add(item);
        ObjectNode out = render(item, r, coll, ask, "");
        out.putObject("@context").put("key", key);
        return new Reply(201, out);
    }

    /** Copies the payload's attributes (not child collections) and sets the given date stamps the resource has to now. */
    private static void copy(ObjectNode item, Res r, JsonNode body, String... stamps) {
        if (!body.isObject()) {
            throw new Refused(400, "The request body must be a JSON object.");
        }
        body.properties().stream().filter(e -> !r.kids().containsKey(e.getKey())).forEach(e -> item.set(e.getKey(), e.getValue()));
        for (String stamp : stamps) {
            if (r.attrs().containsKey(stamp)) {
                item.put(stamp, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx").format(OffsetDateTime.now(ZoneOffset.UTC)));
            }
        }
    }

    /**
     * Runs the parts in order (operation create, update, delete or get; path under /latest); when one
     * fails, all are undone and the answer is 400 with a line "<id> ... failed: <message>" per failed part.
     */
    private Reply batch(JsonNode body) {
        ObjectNode before = data.deepCopy();
        ObjectNode out = JSON.createObjectNode();
        ArrayNode parts = out.putArray("parts");
        StringBuilder failures = new StringBuilder();
        Map<String, String> methods = Map.of("create", "POST", "update", "PATCH", "delete", "DELETE", "get", "GET");
        for (JsonNode part : body.path("parts")) {
            String id = part.path("id").asText(), op = part.path("operation").asText(), path = part.path("path").asText();
            int q = path.indexOf('?');
            try {
                Reply r = answer(methods.getOrDefault(op, op), "/crmRestApi/resources/latest" + (q < 0 ? path : path.substring(0, q)),
                        q < 0 ? null : path.substring(q + 1), part.path("payload"));
                ObjectNode o = parts.addObject().put("id", id).put("path", path).put("operation", op);
                if (r.body != null) {
                    o.set("payload", (JsonNode) r.body);
                }
            } catch (Refused e) {
                failures.append(failures.length() > 0 ? "\n" : "").append(id).append(" Operation ").append(op).append(" on ").append(path)
                        .append(" failed: ").append(e.getMessage() == null ? "Not Found" : e.getMessage());
            }
        }
        if (failures.length() > 0) {
            data = before;
            return new Reply(400, failures.toString());
        }
        return new Reply(200, out);
    }

    /** One item: the attributes of its fields group (all when none), its links unless onlyData, and the children asked for. */
    private ObjectNode render(ObjectNode item, Res r, String coll, Ask ask, String group) {
        ObjectNode out = JSON.createObjectNode();
        Set<String> shown = ask.fields.get(group);
        for (String a : r.attrs().keySet()) {
            if (shown == null || shown.contains(a)) {
                out.set(a, item.has(a) ? item.get(a) : NullNode.getInstance());
            }
        }
        String self = coll + "/" + encode(item.path(r.key()).asText());
        if (!ask.onlyData) {
            ArrayNode links = out.putArray("links");
            links.addObject().put("rel", "self").put("href", url + "/crmRestApi/resources/latest/" + self).put("name", r.name());
            links.addObject().put("rel", "canonical").put("href", url + "/crmRestApi/resources/11.13.18.05/" + self).put("name", r.name());
        }
        for (Res c : r.kids().values()) {
            String g = group.isEmpty() ? c.name() : group + "." + c.name();
            if (ask.expand.contains(g) || ask.fields.keySet().stream().anyMatch(k -> (k + ".").startsWith(g + "."))) {
                ArrayNode kids = out.putArray(c.name());
                item.withArrayProperty(c.name()).forEach(k -> kids.add(render((ObjectNode) k, c, self + "/child/" + c.name(), ask, g)));
            }
        }
        return out;
    }

    private static ObjectNode find(ArrayNode list, Res r, String key) {
        return (ObjectNode) list.valueStream().filter(it -> it.path(r.key()).asText().equals(key)).findFirst().orElse(null);
    }

    /** URL-decodes as the connector encodes (a space as %20), so a raw "+" (a date's offset) stays "+". */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    /** attrs: attribute name -> {name, "type[:precision[.scale][:currency]]", flags}. */
    private record Res(String name, String key, Map<String, String[]> attrs, Map<String, Res> kids) {
        String type(String attribute) {
            return attrs.get(attribute)[1].split(":")[0];
        }
    }

    /** What a request asks for: fields groups ("" root, "Ref" or "Ref.Sub" children), expanded children, onlyData. */
    private static final class Ask {
        final Map<String, Set<String>> fields = new HashMap<>();
        final Set<String> expand;
        final boolean onlyData;

        Ask(Map<String, String> p) {
            for (String group : p.getOrDefault("fields", "").split(";")) {
                int c = group.indexOf(':');
                if (!group.isEmpty()) {
                    fields.put(c < 0 ? "" : group.substring(0, c), new HashSet<>(Arrays.asList(group.substring(c + 1).split(","))));
                }
            }
            expand = new HashSet<>(Arrays.asList(p.getOrDefault("expand", "").split(",")));
            onlyData = "true".equals(p.get("onlyData"));
        }
    }

    private record Reply(int status, Object body) {
    }

    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
