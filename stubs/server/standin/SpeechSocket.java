// The cloud speech engine's WebSocket ("Clio", Java-WebSocket on 127.0.0.1 and a free port): checks
// each session's signature (SHA-1 of appId + secret + timestamp, apps registered by the test),
// takes the streamed PCM and on the stop frame answers the final result scored from that audio
// against the session's reference text; a session resent after a reconnect (type 6) is answered
// from the audio already received.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.speech.SpeechScore;

public class SpeechSocket extends WebSocketServer {
    private static final class Session {
        String id;
        String refText;
        String coreType;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        boolean answered;
    }

    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JSONObject> frames = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int connections;

    SpeechSocket() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/speech/proxy/wss";
    }

    void await() throws InterruptedException {
        started.await();
    }

    /** The vendor account of an app: sessions signed with this secret are served. */
    public synchronized void addApp(String appId, String secret) {
        apps.put(appId, secret);
    }

    public synchronized int connections() {
        return connections;
    }

    /** The text frames received, oldest first. */
    public synchronized List<JSONObject> frames() {
        return new ArrayList<>(frames);
    }

    public synchronized int audioBytes(String sessionId) {
        Session s = sessions.get(sessionId);
        return s == null ? 0 : s.audio.size();
    }

    /** Breaks every open connection off without a closing handshake (a reset, as a network drop). */
    public void drop() throws Exception {
        for (WebSocket c : getConnections()) {
            SocketChannel channel = (SocketChannel) ((WebSocketImpl) c).getChannel();
            channel.socket().setSoLinger(true, 0);
            ((WebSocketImpl) c).closeConnection(1006, "drop");
        }
        // the selector closes cancelled channels on its next round: wake it with a knock
        new java.net.Socket("127.0.0.1", getPort()).close();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        connections++;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer bytes) {
        Session s = conn.getAttachment();
        if (s != null) {
            byte[] b = new byte[bytes.remaining()];
            bytes.get(b);
            s.audio.write(b, 0, b.length);
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JSONObject msg = JSON.parseObject(text);
        frames.add(msg);
        if (msg.containsKey("header")) {
            JSONObject h = msg.getJSONObject("header");
            String secret = apps.get(h.getString("appId"));
            if (secret == null || !sha1(h.getString("appId") + secret + h.getString("timestamp")).equals(h.getString("signature"))) {
                conn.send(error(1004, "signature verification failed"));
            } else {
                conn.setAttachment(new Session());
            }
        } else if (msg.containsKey("sessionId")) {
            Session pending = conn.getAttachment();
            if (pending == null) {
                return;
            }
            Session s = sessions.get(msg.getString("sessionId"));
            if (s == null) {
                s = pending;
                s.id = msg.getString("sessionId");
                s.refText = msg.getJSONObject("audio").getString("recordId");
                s.coreType = msg.getJSONObject("audio").getString("text");
                sessions.put(s.id, s);
            }
            conn.setAttachment(s);
            if (msg.getIntValue("type") == 6 && s.audio.size() > 0) {
                answer(conn, s);
            }
        } else if (msg.getIntValue("msgType") == 3) {
            Session s = conn.getAttachment();
            if (s != null && s.id != null) {
                answer(conn, s);
            }
        } else if (msg.getIntValue("msgType") == 4) {
            Session s = conn.getAttachment();
            if (s != null && s.id != null) {
                sessions.remove(s.id);
            }
            conn.setAttachment(null);
        }
    }

    private void answer(WebSocket conn, Session s) {
        if (s.answered) {
            return;
        }
        s.answered = true;
        byte[] pcm = s.audio.toByteArray();
        SpeechScore score = SpeechScore.of(pcm, pcm.length, s.refText, 100);
        JSONArray details = new JSONArray();
        for (int i = 0; i < score.words.length; i++) {
            JSONObject w = new JSONObject(true);
            w.put("word", score.words[i]);
            w.put("score", score.wordScores[i]);
            details.add(w);
        }
        JSONObject result = new JSONObject(true);
        result.put("total", score.overall);
        result.put("accuracy", score.overall);
        result.put("completeness", score.integrity);
        JSONObject fluency = new JSONObject();
        fluency.put("overall", score.fluency);
        result.put("fluency", fluency);
        result.put("wavetime", String.valueOf(score.durationMs));
        result.put("details", details);
        JSONObject fin = new JSONObject(true);
        fin.put("uuid", s.id);
        fin.put("coreType", s.coreType);
        fin.put("result", result);
        JSONObject out = new JSONObject(true);
        out.put("code", 0);
        out.put("msg", "ok");
        out.put("finalResult", fin);
        conn.send(out.toJSONString());
    }

    private static String error(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o.toJSONString();
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
