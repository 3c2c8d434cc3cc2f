/*
 * Holds the process-wide link to a bound WebSocketService. bindService starts an asynchronous
 * bind, and the connection callback stores the binder and pushes the server URL and listener into
 * it. The send and ensure methods then use that binder and start a bind or connect when it is
 * missing or closed. It also builds a timestamped signature from the evaluator's appId and
 * appSecret and keeps it in signedToken until cleared.
 */
package engine.socket;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import app.config2.EvalConfig;
import app.evaluation.SpeechEvaluator;
import app.model.SignInfo;

import cn.alnora.clio.engine.websocket.WebSocketService;

import engine.util.EngineLogger;
import engine.util.HashUtil;

import okhttp3.WebSocketListener;

/**
 * websocket 相关连接信息管理
 */
public class SocketManager {

    public static final String TAG = "c";

    /**
     * 对应的Wb 服务处理服务
     */
    public WebSocketService.WebSocketBinder socketBinder;
    /**
     * Read only when a binder connects, so set it before bindService. A later change does not
     * reach a binder that is already configured.
     */
    public WebSocketListener listener;
    public Application application;

    /**
     * volatile so that getInstance's double-checked locking never hands out a partly built
     * instance.
     */
    public volatile static SocketManager instance;

    /**
     * The last token built by buildSignedToken; clearToken sets it back to null.
     */
    public volatile SignInfo signedToken;

    public SocketManager() {

    }
    public static SocketManager getInstance() {
        if (SocketManager.instance == null) {
            synchronized (SocketManager.class) {
                if (SocketManager.instance == null) {
                    SocketManager.instance = new SocketManager();
                }
            }
        }
        return SocketManager.instance;
    }

    /**
     * 断开服务
     */
    public void disconnect() {
        // Closes the socket but keeps the binder and the service binding, so connect or reconnect
        // can reuse them.
        if (socketBinder != null) socketBinder.close();
    }

    /**
     * 断开服务器，并且释放相关资源
     */
    public void release() {
        if (socketBinder != null) {
            socketBinder.close();
        }
        // The binder is dropped before unbinding. unbindService throws IllegalArgumentException
        // when nothing is bound, which is ignored, and application stays set.
        socketBinder = null;
        if (application != null) {
            try {
                application.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // Not bound at this point.
            }
        }
    }

    /**
     * getInstance() is dereferenced without a check, so this needs an existing evaluator. A missing
     * config, an empty appId or appSecret, or an empty hash returns null and keeps the previous
     * token.
     */
    public SignInfo buildSignedToken() {
        SpeechEvaluator evaluator = SpeechEvaluator.getInstance();
        final EvalConfig config = evaluator.getConfig();
        if (config == null ||
                TextUtils.isEmpty(config.appId) ||
                TextUtils.isEmpty(config.appSecret)) {
            return null;
        }

        // The timestamp is in seconds, not milliseconds. For appId "a", appSecret "b" and
        // timestamp 1700, the hashed content is "ab1700".
        final long timestamp = System.currentTimeMillis() / 1000;
        final String content = config.appId + config.appSecret + timestamp;
        final String signature = HashUtil.hash(content);
        if (TextUtils.isEmpty(signature)) {
            return null;
        }
        this.signedToken = new SignInfo();
        this.signedToken.timestamp = String.valueOf(timestamp);
        this.signedToken.signature = signature;
        return this.signedToken;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type is ignored, leaving socketBinder null.
            if (service instanceof WebSocketService.WebSocketBinder) {
                EngineLogger.debug(TAG, " bind webSocket success ");
                socketBinder = (WebSocketService.WebSocketBinder) service;
                applyConfig(socketBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            EngineLogger.debug(TAG, "  webSocket disconnected ");
            socketBinder = null;
        }
    };

    /**
     * 配置链接类
     */
    private void applyConfig(WebSocketService.WebSocketBinder binder) {
        SpeechEvaluator evaluator = SpeechEvaluator.getInstance();
        // Without an evaluator, the fixed fallback URL is used.
        String url = evaluator == null ? "wss://speech-server.example/speech/proxy/wss" : evaluator.getServerUrl();
        binder.setUrl(url);
        binder.setListener(listener);
    }

    /**
     * 初始化服务
     */
    public void bindService(Application application) {
        try {
            EngineLogger.debug(TAG, " init service ");
            if (application == null) return;
            //尽量仅绑定一次
            if (socketBinder != null) return;

            this.application = application;

            Intent startService = new Intent(this.application, WebSocketService.class);
            this.application.bindService(startService, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Failures are only printed, so the caller sees no error.
            e.printStackTrace();
        }
    }

    /**
     * 确保连接是正常的，否则为需要执行重连
     */
    public boolean ensureConnected() {
        // Returns false when a bind or reconnect has only been started, so callers must check
        // again later. If application is still null, bindService returns at once and nothing
        // happens.
        if (socketBinder == null || application == null) {
            bindService(application);
            return false;
        } else {
            if (!socketBinder.isConnected()) {
                reconnect();
                return false;
            }
        }
        return true;
    }

    /**
     * 服务器进行重连
     */
    public void reconnect() {
        // application is set only by bindService, so nothing reconnects before a first bind.
        if (application == null) return;

        if (socketBinder != null) {
            socketBinder.reconnect();
        }
    }

    /**
     * 清除发送到token
     */
    public void clearToken() {
        this.signedToken = null;
    }

    /**
     * 发送文本
     */
    public boolean sendText(String text) {
        if (socketBinder != null) {
            if (socketBinder.isConnected()) {
                socketBinder.sendText(text);
                return true;
            } else {
                // The payload is not queued. False means it was dropped, and the caller must
                // resend once the connection is up.
                socketBinder.connect();
            }
        } else {
            bindService(application);
        }
        return false;
    }

    /**
     * 发送字节内容
     */
    public boolean sendBytes(byte[] bytes, int offset, int length) {
        if (socketBinder != null) {
            if (socketBinder.isConnected()) {
                socketBinder.sendBytes(bytes, offset, length);
                return true;
            } else {
                // As in sendText, when not connected a connect is started and the bytes are
                // dropped.
                socketBinder.connect();
            }
        } else {
            bindService(application);
        }
        return false;
    }

    /**
     * 设置监听
     */
    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }
}
