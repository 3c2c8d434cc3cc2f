// Backend stand-in (test side) for the student app's configuration (/api/common/v1/student/): all/config
// gives the newest version the update backend has published (VipConfigBean.versionInfo) and the H5 host
// whitelist set here (hostWhiteList); fragment/config
// gives the "Mine" tab's menu and info rows as they were set here. Answers are {"code","msg","data"}.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigHandler implements HttpHandler {
    public static final String PATH = "/api/common/v1/student/";

    private final StandinServer server;
    private final JSONArray horizList = new JSONArray();
    private final JSONArray list = new JSONArray();
    private final JSONArray data = new JSONArray();
    private final JSONArray hostWhiteList = new JSONArray();
    private final List<StandinServer.Received> received = new ArrayList<>();

    ConfigHandler(StandinServer server) {
        this.server = server;
    }

    /** Adds a menu row (to the horizontal row when horizontal) that opens url. */
    public synchronized void addMenuItem(boolean horizontal, String showText, String url) {
        JSONObject item = new JSONObject(true);
        item.put("showText", showText);
        item.put("url", url);
        (horizontal ? horizList : list).add(item);
    }

    /** Adds a name/value info row (shown on the about page). */
    public synchronized void addInfo(String name, String value) {
        JSONObject row = new JSONObject(true);
        row.put("name", name);
        row.put("value", value);
        data.add(row);
    }

    /** Adds a host (and its subdomains) that the app's web pages may load. */
    public synchronized void allowHost(String domain) {
        hostWhiteList.add(domain);
    }

    public synchronized List<StandinServer.Received> requests() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandinServer.Received request = StandinServer.read(exchange);
        JSONObject answer = new JSONObject(true);
        synchronized (this) {
            received.add(request);
            if (request.path.equals(PATH + "all/config")) {
                JSONObject config = new JSONObject(true);
                config.put("versionInfo", server.update().newestVersion());
                config.put("hostWhiteList", hostWhiteList);
                answer.put("data", config);
            } else if (request.path.equals(PATH + "fragment/config")) {
                JSONObject config = new JSONObject(true);
                config.put("data", data);
                config.put("horizList", horizList);
                config.put("list", list);
                answer.put("data", config);
            } else {
                answer.put("code", "404");
                answer.put("msg", "no such path: " + request.path);
                StandinServer.sendJson(exchange, 404, answer.toJSONString());
                return;
            }
        }
        answer.put("code", "0");
        answer.put("msg", "ok");
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }
}
