// Backend stand-in (test side) for the study SDK's backend (/ucenter/...): the app id/secret check at
// init (a licence check: it always refuses), the text-book list, each book's download information and
// the URLs of its JSON files, computed from the books of a data folder (one folder per book holding
// book.json, its list entry with a "group", and the book's files, served under /ucenter/obs/), logout,
// and the action, study and usage logs, recorded as received; the user's books and rights (unpaid:
// no products and no study type open until a test grants them); and the CDN's files of those
// books (/books/<book>/<kind>/<file>) and their module archives (/digitalZipEncrypt/<book>/<zip>).
// Also each book's reading-order archive (/nse/sdk/books/click_read_res/<book>ClickReadSort.zip).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkHandler implements HttpHandler {
    public static final String PATH = "/ucenter/";
    public static final String OBS = "/ucenter/obs/";
    /** The CDN of the books' media (NsApi.cdn): /books/&lt;bookId&gt;/&lt;kind&gt;/&lt;file&gt; from the same folders. */
    public static final String CDN = "/books/";
    /** The encrypted module archives of the test environment's files hosts: /digitalZipEncrypt/&lt;bookId&gt;/&lt;zip&gt;. */
    public static final String ZIPS = "/digitalZipEncrypt/";
    /** The books' reading-order archives on the CDN: /nse/sdk/books/click_read_res/&lt;bookId&gt;ClickReadSort.zip. */
    public static final String SORT = "/nse/sdk/books/click_read_res/";

    private final StandinServer server;
    private final List<StandinServer.Received> received = new ArrayList<>();
    private File books;
    private final Map<String, Set<String>> grants = new HashMap<>();
    private final Set<String> openTypes = new HashSet<>();
    private final Map<String, Integer> cuts = new HashMap<>();

    SdkHandler(StandinServer server) {
        this.server = server;
    }

    /** The data folder of the books this backend has. */
    public synchronized void books(File dir) {
        books = dir;
    }

    /** Gives a user a book with its rights, as a purchase would. */
    public synchronized void grant(String userId, String bookId) {
        grants.computeIfAbsent(userId, u -> new TreeSet<>()).add(bookId);
    }

    /** The next download of the file at path (under the data folder) stops after bytes bytes. */
    public synchronized void cutAfter(String path, int bytes) {
        cuts.put(path, bytes);
    }

    /** The requests received on path so far, oldest first. */
    public synchronized List<StandinServer.Received> requests(String path) {
        return StandinServer.onPath(received, path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandinServer.Received r = StandinServer.read(exchange);
        synchronized (this) {
            received.add(r);
        }
        if (r.path.startsWith(SORT)) {
            // a book's reading order, from its own folder: <bookId>/<bookId>ClickReadSort.zip
            String name = r.path.substring(SORT.length());
            File file = file(name.replace("ClickReadSort.zip", "") + "/" + name);
            if (file != null) {
                serve(exchange, r, file);
                return;
            }
        }
        if (r.path.startsWith(OBS) || r.path.startsWith(CDN) || r.path.startsWith(ZIPS)) {
            File file = file(r.path.substring(r.path.startsWith(OBS) ? OBS.length() : r.path.startsWith(CDN) ? CDN.length() : ZIPS.length()));
            if (file == null) {
                StandinServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                serve(exchange, r, file);
            }
            return;
        }
        JSONObject answer;
        switch (r.path) {
            case "/ucenter/api/v1/app/init.nse":
                answer = result("4004", "应用未授权：appId或appSecret无效");
                break;
            case "/ucenter/api/v1/book/list.nse":
                answer = bookList();
                break;
            case "/ucenter/api/v1/book/download.nse":
                answer = downloadInfo(r.params.get("bookId"));
                break;
            case "/ucenter/api/v1/book/jsonurl.nse":
                answer = fileUrl(r.params.get("bookId") + "/" + r.params.get("name"));
                break;
            case "/ucenter/api/v1/page/jsonurl.nse":
                answer = fileUrl(r.params.get("dir") + "/" + r.params.get("name"));
                break;
            case "/ucenter/api/v1/user/hasapp.nse":
                answer = myBooks(r.params.get("userId"));
                break;
            case "/ucenter/api/v1/app/logout.nse":
            case "/ucenter/api/v1/log/action.nse":
            case "/ucenter/api/v1/log/dot.nse":
            case "/ucenter/books/log":
                answer = result("0", "ok");
                break;
            default:
                StandinServer.send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
        }
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }

    /** The file, or the byte range the Range header asks for; a cut download closes mid-way. */
    private void serve(HttpExchange exchange, StandinServer.Received r, File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = all.length - 1;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(r.header("Range")));
        boolean ranged = m.matches();
        if (ranged) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("ETag", "\"" + file.lastModified() + "-" + all.length + "\"");
        if (ranged) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        int length = to - from + 1;
        boolean head = "HEAD".equals(r.method);
        String path = file.getPath().substring(books.getPath().length() + 1);
        Integer cut;
        synchronized (this) {
            cut = head || cuts.getOrDefault(path, length) >= length ? null : cuts.remove(path);
        }
        if (from > 0) {
            // a later piece of a file answers later, as from a CDN filling its cache in order (OkDownload
            // 1.0.7's multi-block writer can stall for good when two blocks of a file end at one instant)
            try {
                Thread.sleep(from / 200);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(ranged ? 206 : 200, head ? -1 : length);
        OutputStream out = exchange.getResponseBody();
        if (cut != null) {
            out.write(all, from, cut);
            out.flush();
            // the handler ends short of the promised length: the server drops the connection
            throw new IOException("download cut");
        }
        out.write(all, from, head ? 0 : length);
        out.close();
    }

    /** Opens the study types to a user without selling a book: only modules free by the SDK's rules play. */
    public synchronized void grantStudyTypes(String userId) {
        openTypes.add(userId);
    }

    /** The user's granted books: all study types open for a user with one or with open types, none otherwise. */
    private synchronized JSONObject myBooks(String userId) {
        Set<String> mine = grants.getOrDefault(userId, new TreeSet<>());
        boolean open = !mine.isEmpty() || openTypes.contains(userId);
        JSONArray products = new JSONArray();
        for (String bookId : mine) {
            JSONObject p = new JSONObject(true);
            p.put("puduct", bookId);
            products.add(p);
        }
        JSONArray visiable = new JSONArray();
        JSONArray free = new JSONArray();
        for (int i = 0; i < 6; i++) {
            visiable.add(open ? 1 : 0);
            free.add(0);
        }
        JSONObject answer = result("0", "ok");
        answer.put("products", products);
        answer.put("visiable", visiable);
        answer.put("readvisiable", visiable.subList(0, 4));
        answer.put("default", free);
        return answer;
    }

    static JSONObject result(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private synchronized File[] bookDirs() {
        File[] dirs = books == null ? null : books.listFiles(d -> new File(d, "book.json").isFile());
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs);
        return dirs;
    }

    private static JSONObject entry(File dir) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dir, "book.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The books grouped by their "group", groups and books by name. */
    private JSONObject bookList() throws IOException {
        Map<String, JSONArray> groups = new TreeMap<>();
        for (File dir : bookDirs()) {
            JSONObject book = entry(dir);
            String group = (String) book.remove("group");
            book.putIfAbsent("books", dir.getName() + ","); // the book ids of the entry, as the built-in list has them
            groups.computeIfAbsent(group == null ? "" : group, g -> new JSONArray()).add(book);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("id", String.valueOf(data.size() + 1));
            item.put("name", g.getKey());
            item.put("shortname", g.getKey());
            item.put("sort", data.size());
            item.put("items", g.getValue());
            data.add(item);
        }
        JSONObject answer = result("0", "ok");
        answer.put("data", data);
        return answer;
    }

    /** A book's file name and version, with the URLs of its archives (all.zip, fm.zip) when it has them. */
    JSONObject downloadInfo(String bookId) throws IOException {
        for (File dir : bookDirs()) {
            JSONObject book = entry(dir);
            if (dir.getName().equals(bookId) || bookId != null && bookId.equals(book.getString("fileName"))) {
                JSONObject answer = result("0", "ok");
                answer.put("fileName", book.getString("fileName"));
                answer.put("version", String.valueOf(book.getLongValue("updateTime")));
                answer.put("zipUrl", new File(dir, "all.zip").isFile() ? obsUrl(dir.getName() + "/all.zip") : null);
                answer.put("fmUrl", new File(dir, "fm.zip").isFile() ? obsUrl(dir.getName() + "/fm.zip") : null);
                return answer;
            }
        }
        return result("4003", "教材不存在");
    }

    private JSONObject fileUrl(String path) {
        if (file(path) == null) {
            return result("2001", "资源不存在");
        }
        JSONObject answer = result("0", "ok");
        answer.put("data", obsUrl(path));
        return answer;
    }

    private String obsUrl(String path) {
        return server.url() + OBS + path;
    }

    /** The data folder's file at path, or null when there is none (or the path leaves the folder). */
    private synchronized File file(String path) {
        if (books == null) {
            return null;
        }
        File file = new File(books, path);
        try {
            return file.isFile() && file.getCanonicalPath().startsWith(books.getCanonicalPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
