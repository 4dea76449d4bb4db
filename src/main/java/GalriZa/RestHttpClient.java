package GalriZa;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Sends one RestHttpRequest with java.net.http and reports the answer to the listener through a
 * ProxyEventHandler: the status, the headers (Content-Type first), then the whole body as one data
 * event (event 1). A status other than 200, 201, 204 or 304 then fails with that status; a
 * transfer that fails gives a network error.
 */
public class RestHttpClient {
    /**
     * One client, pinned to HTTP/1.1, is shared by every instance.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final RestHttpRequest request;
    private ProxyEventHandler relay;
    private String postData;
    private InputStream body;
    private int statusCode;
    private int errorCode;

    public RestHttpClient(RestHttpRequest request) {
        this.request = request;
    }

    public void setListener(ComponentListener listener) {
        relay = new ProxyEventHandler(listener, this);
    }

    /** The body of POST and PATCH; GET and DELETE send none. */
    public void setPostData(String data) {
        postData = data;
    }

    public void get() throws ProviderException {
        send("GET");
    }

    public void post() throws ProviderException {
        send("POST");
    }

    public void delete() throws ProviderException {
        send("DELETE");
    }

    public void patch() throws ProviderException {
        send("PATCH");
    }

    private void send(String method) throws ProviderException {
        // setListener must come first, since relay is used here and for every event below. Timeout
        // order: request.options as seconds, then the listener's Timeout, then 60.
        int timeout = StringUtil.toInt((String) request.options, StringUtil.toInt(relay.getValue("Timeout"), 60));
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(request.url)).timeout(Duration.ofSeconds(timeout));
        // The charset is appended after "; " to Content-Type only. Other headers go out as set, in
        // insertion order.
        request.headers.forEach((name, value) -> builder.header(name,
                name.equals("Content-Type") && request.charset != null ? value + "; " + request.charset : value));
        // Only POST and PATCH carry postData. GET and DELETE send an empty body even when data is
        // set.
        boolean sends = postData != null && (method.equals("POST") || method.equals("PATCH"));
        builder.method(method, sends ? HttpRequest.BodyPublishers.ofString(postData) : HttpRequest.BodyPublishers.noBody());
        HttpResponse<InputStream> response;
        byte[] data;
        try {
            response = HTTP.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
            // Kept so that close() can release it. readAllBytes has already drained it.
            body = response.body();
            data = body.readAllBytes();
        } catch (IOException | InterruptedException e) {
            // An interrupt is wrapped the same way. errorCode stays 0 on this path.
            throw new ProviderException(ErrorFactory.NETWORK_ERROR, ErrorCategory.HTTP, StringUtil.getMessage(e), e);
        }
        // Events keep a fixed order: status, Content-Type, the other headers, then the body.
        statusCode = response.statusCode();
        relay.onStatus(statusCode, "");
        response.headers().firstValue("Content-Type").ifPresent(type -> relay.onHeader("Content-Type", type));
        // Content-Type was already reported, so it is skipped here whatever its case.
        response.headers().map().forEach((name, values) -> {
            if (!name.equalsIgnoreCase("Content-Type")) {
                values.forEach(value -> relay.onHeader(name, value));
            }
        });
        // The whole body goes as one event (id 1, offset 0), even for an error status.
        relay.onData(1, 0L, data.length, data);
        // The body is delivered before the failure, so the listener also sees error responses.
        // errorCode is set only here.
        if (statusCode != 200 && statusCode != 201 && statusCode != 204 && statusCode != 304) {
            errorCode = statusCode;
            throw ErrorFactory.create(statusCode, ErrorCategory.HTTP, "HTTP status " + statusCode);
        }
    }

    /** Releases the response. */
    public void close() {
        // Does nothing when no response has arrived.
        try {
            if (body != null) {
                body.close();
            }
        } catch (IOException e) {
            // nothing is left to release
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The status of a failed request; 0 after a network error. */
    public int getErrorCode() {
        return errorCode;
    }
}
