// Backend stand-in (test side) for the textbook API of app.network.AccountApi (/api/textbook/): the books
// each user holds rights to (none until a test grants them: rights are purchases) with the archives of their
// folder on the SDK backend (SdkHandler) and its version, their lesson videos,
// and activation codes, which are a licence: every code is refused (a well-formed one with the failure
// panel's 10301). Answers are {"code","msg","data"}, code "0" on success.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookHandler implements HttpHandler {
    public static final String PATH = "/api/textbook/";
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StandinServer server;
    private final Map<Integer, List<JSONObject>> books = new HashMap<>();
    private final Map<String, JSONArray> videos = new HashMap<>();
    private final List<StandinServer.Received> received = new ArrayList<>();

    BookHandler(StandinServer server) {
        this.server = server;
    }

    /**
     * Grants the user a book with one right per goods type (71 e-book, 73 audio, 74 animation, 75 web
     * link, 76 lesson videos), valid until expireTime (TIME). Returns the book as the list sends it.
     */
    public synchronized JSONObject grant(AccountHandler.User user, String oldBookId, String name, String expireTime, int... goodsTypes) throws IOException {
        JSONObject book = new JSONObject(true);
        book.put("oldBookId", oldBookId);
        book.put("textbookVersionId", "v-" + oldBookId);
        book.put("textbookVersionName", name);
        book.put("expireTime", expireTime);
        // the whole-book and audio archives of the book's folder on the SDK backend, at its version
        JSONObject files = server.sdk().downloadInfo(oldBookId);
        book.put("version", files.containsKey("version") ? files.getIntValue("version") : 1);
        book.put("allDownloadUrl", files.getString("zipUrl"));
        book.put("audioDownloadUrl", files.getString("fmUrl"));
        JSONArray rights = new JSONArray();
        for (int type : goodsTypes) {
            JSONObject right = new JSONObject(true);
            right.put("goodsId", rights.size() + 1);
            right.put("goodsType", type);
            right.put("expireTime", expireTime);
            if (type == 75) {
                right.put("appLink", server.url() + "/h5/nse/" + oldBookId);
            }
            if (type == 76) {
                right.put("courseId", "course-" + oldBookId);
            }
            rights.add(right);
        }
        book.put("rightsList", rights);
        books.computeIfAbsent(user.id, k -> new ArrayList<>()).add(book);
        return book;
    }

    /** Adds a lesson video of a course, transcoded in HD and SD; durationMs in milliseconds. */
    public synchronized JSONObject addVideo(String courseCode, String name, int durationMs) {
        JSONArray list = videos.computeIfAbsent(courseCode, k -> new JSONArray());
        String id = courseCode + "-" + (list.size() + 1);
        JSONObject video = new JSONObject(true);
        video.put("videoId", id);
        video.put("videoName", name);
        video.put("coverUrl", server.url() + "/cdn/video/" + id + ".jpg");
        video.put("duration", durationMs);
        JSONArray trans = new JSONArray();
        for (String definition : new String[]{"HD", "SD"}) {
            JSONObject t = new JSONObject(true);
            t.put("definition", definition);
            t.put("fileUrl", server.url() + "/cdn/video/" + id + "-" + definition.toLowerCase() + ".mp4");
            t.put("duration", durationMs);
            trans.add(t);
        }
        video.put("transCodeInfo", trans);
        list.add(video);
        return video;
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
            AccountHandler.User user = server.account().signedInUser(request.header("accessToken"));
            if (user == null) {
                answer.put("code", "accessTokenInvalid");
                answer.put("msg", "登录已过期，请重新登录");
            } else if (request.path.equals(PATH + "v1/user/books")) {
                JSONArray list = new JSONArray();
                for (JSONObject book : books.getOrDefault(user.id, new ArrayList<>())) {
                    JSONObject b = (JSONObject) book.clone();
                    b.put("expired", expired(book.getString("expireTime")));
                    list.add(b);
                }
                answer.put("code", "0");
                answer.put("data", list);
            } else if (request.path.equals(PATH + "v1/code/activate")) {
                String code = String.valueOf(request.params.get("code")).trim().toUpperCase();
                if (!code.matches("[A-Z0-9]{6}-[A-Z0-9]{6}-[A-Z0-9]{6}")) {
                    answer.put("code", "10300");
                    answer.put("msg", "激活码格式不正确");
                } else {
                    JSONObject panel = new JSONObject(true);
                    panel.put("picUrl", "");
                    panel.put("errorMsg", "激活码" + code + "无效，请核对后重试");
                    answer.put("code", "10301");
                    answer.put("msg", panel.toJSONString());
                }
            } else if (request.path.equals(PATH + "v1/course/videos")) {
                String course = request.params.get("courseCode");
                if (!holdsCourse(user, course)) {
                    answer.put("code", "10302");
                    answer.put("msg", "暂无权益");
                } else {
                    answer.put("code", "0");
                    answer.put("data", videos.getOrDefault(course, new JSONArray()));
                }
            } else {
                answer.put("code", "404");
                answer.put("msg", "no such path: " + request.path);
            }
        }
        if (!answer.containsKey("msg")) {
            answer.put("msg", "ok");
        }
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }

    /** A right of type 76 for the course on a book of the user that has not expired. */
    private boolean holdsCourse(AccountHandler.User user, String course) {
        for (JSONObject book : books.getOrDefault(user.id, new ArrayList<>())) {
            for (Object r : book.getJSONArray("rightsList")) {
                JSONObject right = (JSONObject) r;
                if (right.getIntValue("goodsType") == 76 && right.getString("courseId").equals(course)
                        && !expired(right.getString("expireTime"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean expired(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }
}
