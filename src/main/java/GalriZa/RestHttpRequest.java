/*
 * Collects the settings of one HTTP request for RestHttpClient: each setter stores a named header,
 * and the charset is kept apart to be appended to Content-Type when the request is sent.
 */
package GalriZa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL, options (ProviderHelper.getConnectionOptions) and headers of an HTTP request; the charset
 * is added to the Content-Type.
 */
public class RestHttpRequest {
    final String url;
    final Object options;
    /**
     * LinkedHashMap keeps headers in the order first set, and setting one again replaces its value
     * in place.
     */
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    String charset;

    public RestHttpRequest(String url, Object options) {
        this.url = url;
        this.options = options;
    }

    public void setAccept(String accept) {
        headers.put("Accept", accept);
    }

    public void setAuthorization(String authorization) {
        headers.put("Authorization", authorization);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setUserAgent(String agent) {
        headers.put("User-Agent", agent);
    }

    public void setContentType(String type) {
        headers.put("Content-Type", type);
    }
}
