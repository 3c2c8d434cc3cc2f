// Backend stand-in (test side) for uploads: the app backend's Qiniu token calls
// (GET /apiv2/app/common/getQiniuUpToken, POST /apiv2/app/common/getCourseQiniuUpToken) and the storage
// those tokens open: a multipart form upload (token, key, file) POSTed to / is stored under its bucket
// and key when the token is one this server issued for that bucket (and key, if the token names one),
// and served back under the domain given with the token (/cdn/<bucket>/<key>).
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadHandler implements HttpHandler {
    public static final String TOKEN_PATH = "/apiv2/app/common/getQiniuUpToken";
    public static final String COURSE_TOKEN_PATH = "/apiv2/app/common/getCourseQiniuUpToken";
    public static final String UPLOAD_PATH = "/";
    public static final String CDN_PATH = "/cdn/";
    public static final String BUCKET = "app-files";
    public static final String COURSE_BUCKET = "ucontent";

    private final StandinServer server;
    /** token -> {bucket, key or null for any key in the bucket} */
    private final Map<String, String[]> grants = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<StandinServer.Received> tokenRequests = new ArrayList<>();
    private int refused;
    private int aborted;

    UploadHandler(StandinServer server) {
        this.server = server;
    }

    /** The token requests received so far, oldest first. */
    public synchronized List<StandinServer.Received> tokenRequests() {
        return new ArrayList<>(tokenRequests);
    }

    /** Number of stored files. */
    public synchronized int storedCount() {
        return files.size();
    }

    /** Uploads refused for their token. */
    public synchronized int refused() {
        return refused;
    }

    /** Uploads whose body broke off before its end. */
    public synchronized int aborted() {
        return aborted;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(TOKEN_PATH) || path.equals(COURSE_TOKEN_PATH)) {
            token(exchange, path.equals(COURSE_TOKEN_PATH));
        } else if (path.startsWith(CDN_PATH) && "GET".equals(exchange.getRequestMethod())) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring(CDN_PATH.length()));
            }
            if (file == null) {
                StandinServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                StandinServer.send(exchange, 200, "application/octet-stream", file);
            }
        } else if (path.equals(UPLOAD_PATH) && "POST".equals(exchange.getRequestMethod())) {
            upload(exchange);
        } else {
            // an API no handler serves answers as the backend does, in JSON with the code
            StandinServer.read(exchange);
            JSONObject answer = new JSONObject(true);
            answer.put("code", "404");
            answer.put("msg", "no such api: " + path);
            StandinServer.sendJson(exchange, 404, answer.toJSONString());
        }
    }

    /** A token for one key of a bucket, as another backend hands it out (the SOE API's upload token). */
    synchronized String grant(String bucket, String key) {
        String token = "standin-" + UUID.randomUUID();
        grants.put(token, new String[]{bucket, key});
        return token;
    }

    /** The course token is bound to a new key of the file's type and extension; the other to its bucket. */
    private void token(HttpExchange exchange, boolean course) throws IOException {
        StandinServer.Received r = StandinServer.read(exchange);
        JSONObject data = new JSONObject();
        String token = "standin-" + UUID.randomUUID();
        String bucket = course ? COURSE_BUCKET : BUCKET;
        String key = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            tokenRequests.add(r);
            if (course) {
                String type = r.params.get("type");
                String name = r.params.get("fileName");
                if (type == null || name == null || name.lastIndexOf('.') < 0) {
                    StandinServer.sendJson(exchange, 200, "{\"code\":40001,\"msg\":\"fileName and type are required\"}");
                    return;
                }
                key = type + "/" + key + name.substring(name.lastIndexOf('.'));
                grants.put(token, new String[]{bucket, key});
            } else {
                grants.put(token, new String[]{bucket, null});
            }
        }
        data.put("upToken", token);
        data.put("bucketName", bucket);
        data.put("domain", server.url() + CDN_PATH + bucket + "/");
        data.put("zone", "z0");
        data.put("fileKey", key);
        StandinServer.sendJson(exchange, 200, "{\"code\":0,\"data\":" + data.toJSONString() + "}");
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        } catch (IOException e) {
            synchronized (this) {
                aborted++;
            }
            throw e;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        String token = text(parts.get("token"));
        String key = text(parts.get("key"));
        byte[] file = parts.get("file");
        if (file == null) {
            synchronized (this) {
                aborted++;
            }
            StandinServer.sendJson(exchange, 400, "{\"error\":\"file is required\"}");
            return;
        }
        synchronized (this) {
            String[] grant = grants.get(token);
            if (grant == null) {
                refused++;
                StandinServer.sendJson(exchange, 401, "{\"error\":\"bad token\"}");
                return;
            }
            if (key == null || (grant[1] != null && !grant[1].equals(key))) {
                refused++;
                StandinServer.sendJson(exchange, 403, "{\"error\":\"key doesn't match with scope\"}");
                return;
            }
            files.put(grant[0] + "/" + key, file);
        }
        JSONObject answer = new JSONObject();
        answer.put("key", key);
        answer.put("fsize", file.length);
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name; a body cut short yields no file part. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8), headStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] value = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            parts.put(name, value);
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
