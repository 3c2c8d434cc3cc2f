// Backend stand-in (test side) for the remote log service: POST /common/logs takes one batch, a JSON array of
// log records, checks each names its app key and action, and keeps the batches as they came.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogHandler implements HttpHandler {
    public static final String PATH = "/common/logs";

    private final List<List<JSONObject>> batches = new ArrayList<>();

    /** The batches received so far, oldest first; each record's msg is parsed into a JSON object. */
    public synchronized List<List<JSONObject>> batches() {
        return new ArrayList<>(batches);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandinServer.Received request = StandinServer.read(exchange);
        JSONArray records;
        try {
            records = JSON.parseArray(request.body);
        } catch (RuntimeException e) {
            records = null;
        }
        if (!"POST".equals(request.method) || records == null) {
            StandinServer.sendJson(exchange, 400, "{\"code\":\"400\",\"msg\":\"a JSON array of records\"}");
            return;
        }
        List<JSONObject> batch = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("appKey") == null || record.getString("action") == null) {
                StandinServer.sendJson(exchange, 400, "{\"code\":\"400\",\"msg\":\"record " + i + " has no appKey or action\"}");
                return;
            }
            record.put("msg", JSON.parseObject(record.getString("msg")));
            batch.add(record);
        }
        int total;
        synchronized (this) {
            batches.add(batch);
            total = batches.size();
        }
        StandinServer.sendJson(exchange, 200, "{\"code\":\"200\",\"data\":{\"received\":" + batch.size() + ",\"batches\":" + total + "}}");
    }
}
