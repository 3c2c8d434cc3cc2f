// The speech-evaluation (SOE) API: engine credentials are a licence, so /api/initialize/v2 always
// refuses; tokens are handed out per quesType to the engine the backend schedules (set by the
// test) and must be released; logs and offline submissions are kept; upload tokens for a recording
// are granted by the upload stand-in (UploadHandler) for a key of its own.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SoeHandler implements HttpHandler {
    public static final String[] PATHS = {"/api/initialize/v2", "/api/acquire/v2", "/api/release/v2",
            "/api/log/v2", "/api/result/finished", "/api/submit", "/api/getUploadToken", "/soe/files/"};
    public static final int LICENCE_REFUSED = 10403;

    private final StandinServer server;
    private final Map<Integer, Integer> schedule = new HashMap<>();
    /** token -> the acquire request it answered */
    private final Map<String, StandinServer.Received> active = new LinkedHashMap<>();
    private final List<String> released = new ArrayList<>();
    private final List<StandinServer.Received> received = new ArrayList<>();
    private final Map<String, JSONObject> submissions = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    SoeHandler(StandinServer server) {
        this.server = server;
    }

    /** The backend sends evaluations of this question type to this engine (0 ST, 1 Lanvatia, 2 TAI, 3 Clio). */
    public synchronized SoeHandler schedule(int quesType, int engine) {
        schedule.put(quesType, engine);
        return this;
    }

    /** A file the SOE backend serves under /soe/files/. */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return server.url() + "/soe/files/" + name;
    }

    public synchronized List<StandinServer.Received> received(String path) {
        return StandinServer.onPath(received, path);
    }

    public synchronized List<String> activeTokens() {
        return new ArrayList<>(active.keySet());
    }

    public synchronized List<String> releasedTokens() {
        return new ArrayList<>(released);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/soe/files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring("/soe/files/".length()));
            }
            if (file == null) {
                StandinServer.send(exchange, 404, "text/plain", "no such file".getBytes());
            } else {
                StandinServer.send(exchange, 200, "application/octet-stream", file);
            }
            return;
        }
        StandinServer.Received r = StandinServer.read(exchange);
        Object answer;
        synchronized (this) {
            received.add(r);
            answer = answer(r);
        }
        if (answer instanceof Refusal) {
            StandinServer.sendJson(exchange, 200, ((Refusal) answer).json);
        } else {
            JSONObject ok = new JSONObject(true);
            ok.put("success", true);
            ok.put("code", 0);
            ok.put("info", "ok");
            ok.put("data", answer);
            StandinServer.sendJson(exchange, 200, ok.toJSONString());
        }
    }

    private static final class Refusal {
        final String json;

        Refusal(String json) {
            this.json = json;
        }
    }

    private static Refusal refuse(int code, String info) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("code", code);
        o.put("info", info);
        return new Refusal(o.toJSONString());
    }

    /** A Refusal, or what goes out as "data". */
    private Object answer(StandinServer.Received r) {
        Map<String, String> p = r.params;
        switch (r.path) {
            case "/api/initialize/v2":
                return refuse(LICENCE_REFUSED, "engine credentials are not issued to this client");
            case "/api/acquire/v2": {
                Integer engine = p.get("quesType") == null ? null : schedule.get(Integer.valueOf(p.get("quesType")));
                if (p.get("userId") == null || engine == null) {
                    return refuse(10010, "no engine for this question type");
                }
                String token = UUID.randomUUID().toString();
                active.put(token, r);
                JSONObject t = new JSONObject(true);
                t.put("token", token);
                t.put("engine", String.valueOf(engine));
                t.put("exeType", 0);
                return t;
            }
            case "/api/release/v2": {
                StandinServer.Received acquire = active.get(p.get("token"));
                if (acquire == null || !acquire.params.get("userId").equals(p.get("userId"))) {
                    return refuse(10020, "no such token for this user");
                }
                active.remove(p.get("token"));
                released.add(p.get("token"));
                return p.get("token");
            }
            case "/api/getUploadToken": {
                if (p.get("fileName") == null) {
                    return refuse(10050, "fileName is required");
                }
                // a key of its own for the recording, which the upload storage (UploadHandler) takes this token for
                String key = "soe/" + UUID.randomUUID().toString().replace("-", "") + "/" + p.get("fileName");
                JSONObject t = new JSONObject(true);
                t.put("upToken", server.upload().grant(UploadHandler.COURSE_BUCKET, key));
                t.put("bucketName", UploadHandler.COURSE_BUCKET);
                t.put("domain", server.url() + UploadHandler.CDN_PATH + UploadHandler.COURSE_BUCKET + "/");
                t.put("zone", "z0");
                t.put("fileKey", key);
                return t;
            }
            case "/api/log/v2":
                return String.valueOf(received(r.path).size());
            case "/api/submit": {
                if (p.get("audioPath") == null || p.get("requestJson") == null) {
                    return refuse(10030, "audioPath and requestJson are required");
                }
                String correctId = UUID.randomUUID().toString();
                submissions.put(correctId, new JSONObject(new LinkedHashMap<String, Object>(p)));
                JSONObject o = new JSONObject();
                o.put("correctId", correctId);
                return o;
            }
            case "/api/result/finished": {
                JSONArray out = new JSONArray();
                for (Object id : JSON.parseArray(p.get("idList"))) {
                    if (submissions.containsKey(String.valueOf(id))) {
                        out.add(submissions.get(String.valueOf(id)));
                    }
                }
                return out.isEmpty() ? refuse(10040, "no finished results") : out;
            }
            default:
                return refuse(10404, "not supported: " + r.path);
        }
    }
}
