// Backend stand-in (test side): one in-process HTTP server on 127.0.0.1 and a free port, with one handler
// per backend that the app calls. Handlers keep real state and compute every answer from it.
package standin;

import com.alibaba.fastjson.JSON;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandinServer {
    private final UpdateHandler update = new UpdateHandler(this);
    private final UploadHandler upload = new UploadHandler(this);
    private final LogHandler logs = new LogHandler();
    private final AccountHandler account = new AccountHandler();
    private final ConfigHandler config = new ConfigHandler(this);
    private final SoeHandler soe = new SoeHandler(this);
    private SpeechSocket speech;
    private final SdkHandler sdk = new SdkHandler(this);
    private final BookHandler books = new BookHandler(this);
    private final OcrHandler ocr = new OcrHandler();
    private final EbookHandler ebook = new EbookHandler();
    private HttpServer http;
    private ExecutorService pool;
    private final AtomicInteger answering = new AtomicInteger();

    public synchronized StandinServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext(UpdateHandler.PATH, update);
        http.createContext(UpdateHandler.APK_PATH, update);
        http.createContext(UploadHandler.TOKEN_PATH, upload);
        http.createContext(UploadHandler.COURSE_TOKEN_PATH, upload);
        http.createContext(UploadHandler.CDN_PATH, upload);
        // "/" also takes every API no other handler serves: UploadHandler answers those 404 as the backend does
        http.createContext(UploadHandler.UPLOAD_PATH, upload);
        http.createContext(LogHandler.PATH, logs);
        http.createContext(AccountHandler.SSO_PATH, account);
        http.createContext(AccountHandler.UCENTER_PATH, account);
        http.createContext(ConfigHandler.PATH, config);
        for (String path : SoeHandler.PATHS) {
            http.createContext(path, soe);
        }
        speech = new SpeechSocket();
        speech.start();
        try {
            speech.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        http.createContext(SdkHandler.PATH, sdk);
        http.createContext(BookHandler.PATH, books);
        http.createContext(OcrHandler.PATH, ocr);
        http.createContext(SdkHandler.CDN, sdk);
        http.createContext(SdkHandler.ZIPS, sdk);
        http.createContext(SdkHandler.SORT, sdk);
        http.createContext(EbookHandler.PATH, ebook);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(answer -> {
            answering.incrementAndGet();
            pool.execute(() -> {
                try {
                    answer.run();
                } finally {
                    answering.decrementAndGet();
                }
            });
        });
        http.start();
        return this;
    }

    /** http://127.0.0.1:PORT */
    public synchronized String url() {
        if (http == null) {
            throw new IllegalStateException("the stand-in server is not started");
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Whether a request is being answered now. */
    public boolean answering() {
        return answering.get() > 0;
    }

    public synchronized void stop() {
        if (speech != null) {
            try {
                speech.stop(0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            speech = null;
        }
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
            pool = null;
        }
    }

    /** The update-check backend (/api/common/v1/version/query). */
    public UpdateHandler update() {
        return update;
    }

    /** The upload backend: Qiniu tokens and the storage they open. */
    public UploadHandler upload() {
        return upload;
    }

    /** The remote log service (/common/logs). */
    public LogHandler logs() {
        return logs;
    }

    /** The account backend (SSO and user centre of app.network.AccountApi). */
    public AccountHandler account() {
        return account;
    }

    /** The student app's configuration (/api/common/v1/student/). */
    public ConfigHandler config() {
        return config;
    }

    /** The speech-evaluation (SOE) API. */
    public SoeHandler soe() {
        return soe;
    }

    /** The cloud speech engine's WebSocket. */
    public synchronized SpeechSocket speech() {
        return speech;
    }

    /** The study SDK's backend (/ucenter/...). */
    public SdkHandler sdk() {
        return sdk;
    }

    /** The textbook API: books granted to users, their lesson videos, activation codes. */
    public BookHandler books() {
        return books;
    }

    /** The digital textbook's study records: sticky notes and follow-read attempts. */
    public EbookHandler ebook() {
        return ebook;
    }

    /** The OCR service. */
    public OcrHandler ocr() {
        return ocr;
    }

    /** One request as a handler received it: header names lower-case, params from the JSON or form body or query. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> params;
        public final String body;

        Received(String method, String path, Map<String, String> headers, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.headers = Collections.unmodifiableMap(headers);
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        @Override
        public String toString() {
            return method + " " + path + " " + headers + " " + params;
        }
    }

    // ---- helpers shared by the handlers ----

    /** The requests of all received on path, oldest first. */
    static List<Received> onPath(List<Received> all, String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : all) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    static Received read(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(parseForm(query));
        }
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(trimmed).entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else if (!trimmed.isEmpty()) {
            params.putAll(parseForm(trimmed));
        }
        return new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), headers, params, body);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
