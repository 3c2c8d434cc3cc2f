// Backend stand-in (test side) for the update check: POST /api/common/v1/version/query answers the newest
// published version that is newer than the caller's x-app-version header; published APK bytes are served
// under /files/apk/.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateHandler implements HttpHandler {
    public static final String PATH = "/api/common/v1/version/query";
    public static final String APK_PATH = "/files/apk/";

    private final StandinServer server;
    private final List<Version> versions = new ArrayList<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private final List<StandinServer.Received> received = new ArrayList<>();

    UpdateHandler(StandinServer server) {
        this.server = server;
    }

    private static final class Version {
        final String name;
        final int code;
        final String url;
        final String record;
        final boolean force;

        Version(String name, int code, String url, String record, boolean force) {
            this.name = name;
            this.code = code;
            this.url = url;
            this.record = record;
            this.force = force;
        }
    }

    /** Publishes a version whose APK is at the given url; record is the plain release notes. */
    public synchronized void publish(String versionName, int versionCode, String url, String record, boolean force) {
        versions.add(new Version(versionName, versionCode, url, record, force));
    }

    /** Publishes a version whose APK bytes this server serves; returns their url. */
    public synchronized String publishApk(String versionName, int versionCode, byte[] apk, String record, boolean force) {
        String file = versionName + ".apk";
        apks.put(file, apk.clone());
        String url = server.url() + APK_PATH + file;
        publish(versionName, versionCode, url, record, force);
        return url;
    }

    /** The version queries received so far, oldest first (APK downloads are not recorded). */
    public synchronized List<StandinServer.Received> requests() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(APK_PATH)) {
            byte[] apk;
            synchronized (this) {
                apk = apks.get(path.substring(APK_PATH.length()));
            }
            if (apk == null) {
                StandinServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                StandinServer.send(exchange, 200, "application/vnd.android.package-archive", apk);
            }
            return;
        }
        if (!PATH.equals(path)) {
            StandinServer.send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandinServer.send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandinServer.Received request = StandinServer.read(exchange);
        String answer;
        synchronized (this) {
            received.add(request);
            answer = answer(request.header("x-app-version"));
        }
        StandinServer.sendJson(exchange, 200, answer);
    }

    /** The newest published version above the installed one, or {} when there is none. */
    private String answer(String installed) {
        String current = installed == null || installed.isEmpty() ? "0" : installed;
        Version newest = null;
        for (Version v : versions) {
            if (compareVersions(v.name, current) > 0 && (newest == null || compareVersions(v.name, newest.name) > 0)) {
                newest = v;
            }
        }
        if (newest == null) {
            return "{}";
        }
        String record = Base64.getEncoder().withoutPadding()
                .encodeToString(newest.record == null ? new byte[0] : newest.record.getBytes(StandardCharsets.UTF_8));
        JSONObject info = new JSONObject(true);
        info.put("version", newest.name);
        info.put("versionCode", newest.code);
        info.put("url", newest.url);
        info.put("record", record);
        info.put("forceUpdate", newest.force ? 1 : 0);
        JSONObject answer = new JSONObject();
        answer.put("appVersionInfo", info);
        return answer.toJSONString();
    }

    /** The newest published version as {version, url}, or null when none is published. */
    synchronized JSONObject newestVersion() {
        Version newest = null;
        for (Version v : versions) {
            if (newest == null || compareVersions(v.name, newest.name) > 0) {
                newest = v;
            }
        }
        if (newest == null) {
            return null;
        }
        JSONObject info = new JSONObject(true);
        info.put("version", newest.name);
        info.put("url", newest.url);
        return info;
    }

    /** Dotted numeric compare: "1.10.0" > "1.9", missing parts count as 0, non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }
}
