// Backend stand-in (test side) for the digital textbook's study records (/api/ebook/digital/): the
// sticky notes a user keeps on the pages of a book (label upsert, label list) and the follow-read
// attempts saved per sentence (follow_read audio save and query), kept per user, book and page or
// sentence, and answered from what was saved.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EbookHandler implements HttpHandler {
    public static final String PATH = "/api/ebook/digital/";

    private final List<StandinServer.Received> received = new ArrayList<>();
    /** The notes by user and book, then page: one note a page. */
    private final Map<String, Map<String, JSONObject>> labels = new LinkedHashMap<>();
    /** The last saved follow-read attempt by user and sentence (resourceId). */
    private final Map<String, JSONObject> attempts = new LinkedHashMap<>();
    private long nextId = 1;

    /** The requests received on path so far, oldest first. */
    public synchronized List<StandinServer.Received> requests(String path) {
        return StandinServer.onPath(received, path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandinServer.Received r = StandinServer.read(exchange);
        JSONObject answer;
        synchronized (this) {
            received.add(r);
            String user = r.params.get("userId");
            switch (r.path) {
                case PATH + "textbook/v1/label/upsert":
                    answer = upsert(user, r.params);
                    break;
                case PATH + "textbook/v1/label/list_by_page":
                    answer = list(user, r.params);
                    break;
                case PATH + "follow_read/audio/save":
                    answer = save(user, r.params);
                    break;
                case PATH + "follow_read/audio/query":
                    answer = query(user, r.params.get("resourceId"));
                    break;
                default:
                    answer = result(false, 404, "no such path");
            }
        }
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }

    private static JSONObject result(boolean success, int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static boolean missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Adds the page's note, or replaces it when the id or local id names the one kept; empty content empties it. */
    private JSONObject upsert(String user, Map<String, String> p) {
        if (missing(p, "userId", "bookId", "pageId", "userLocalId")) {
            return result(false, 400, "参数错误");
        }
        Map<String, JSONObject> book = labels.computeIfAbsent(user + "/" + p.get("bookId"), k -> new LinkedHashMap<>());
        JSONObject note = book.get(p.get("pageId"));
        if (note == null || !(String.valueOf(note.getLongValue("id")).equals(p.get("id"))
                || note.getString("user_local_id").equals(p.get("userLocalId")))) {
            note = new JSONObject(true);
            note.put("id", nextId++);
            note.put("user_id", Long.parseLong(user));
            note.put("page_id", p.get("pageId"));
            note.put("user_local_id", p.get("userLocalId"));
            note.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            note.put("version", 0);
            book.put(p.get("pageId"), note);
        }
        note.put("label_content", p.get("labelContent") == null ? "" : p.get("labelContent"));
        note.put("label_content_simple", p.get("labelContentSimple") == null ? "" : p.get("labelContentSimple"));
        note.put("version", note.getIntValue("version") + 1);
        note.put("status", 1);
        JSONObject answer = result(true, 0, "ok");
        answer.put("data", note);
        return answer;
    }

    /** The user's notes in the book: those of one page when pageId is given, else all. */
    private JSONObject list(String user, Map<String, String> p) {
        if (missing(p, "userId", "bookId")) {
            return result(false, 400, "参数错误");
        }
        JSONArray data = new JSONArray();
        Map<String, JSONObject> book = labels.get(user + "/" + p.get("bookId"));
        if (book != null) {
            for (JSONObject note : book.values()) {
                if (missing(p, "pageId") || note.getString("page_id").equals(p.get("pageId"))) {
                    data.add(note);
                }
            }
        }
        JSONObject answer = result(true, 0, "ok");
        answer.put("data", data);
        return answer;
    }

    /** Keeps the attempt as the sentence's latest, with its score, audio and the evaluation it came with. */
    private JSONObject save(String user, Map<String, String> p) {
        if (missing(p, "userId", "resourceId", "score")) {
            return result(false, 400, "参数错误");
        }
        JSONObject attempt = new JSONObject(true);
        attempt.put("bookId", p.get("bookId"));
        attempt.put("resourceId", p.get("resourceId"));
        attempt.put("score", Float.parseFloat(p.get("score")));
        attempt.put("audio", p.get("audio"));
        String content = p.get("content");
        attempt.put("content", content != null && content.startsWith("{") ? JSON.parseObject(content) : content);
        attempts.put(user + "/" + p.get("resourceId"), attempt);
        return result(true, 0, "ok");
    }

    private JSONObject query(String user, String resourceId) {
        JSONObject answer = result(true, 0, "ok");
        answer.put("data", attempts.get(user + "/" + resourceId));
        return answer;
    }
}
