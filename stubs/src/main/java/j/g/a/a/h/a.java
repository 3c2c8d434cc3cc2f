// Stand-in for the update-check library's CheckEntity (obfuscated j.g.a.a.h.a; the library is not served):
// the request of the version check, filled by the app and read by its CheckWorker.
package j.g.a.a.h;

import java.util.HashMap;
import java.util.Map;

public class a {
    private String method = "GET";
    private String url;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    /** setMethod */
    public a f(String method) {
        this.method = method;
        return this;
    }

    /** setUrl */
    public a h(String url) {
        this.url = url;
        return this;
    }

    /** setHeaders */
    public a e(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
        return this;
    }

    /** setParams */
    public a g(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
