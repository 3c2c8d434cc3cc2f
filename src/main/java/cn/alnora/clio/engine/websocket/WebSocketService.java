/*
 * Android service that keeps one OkHttp WebSocket and hands it to clients through its binder. A
 * caller binds, calls setUrl to build the client, request and backoff policy, sets a listener and
 * then calls connect. The socket callbacks move the binder's state between the STATE_ codes. On a
 * failure the binder posts a delayed message to the service's handler, and ConnectHandler answers
 * it by calling connect, so handler and binder share the retry loop. Messages and close events
 * reach the caller's listener only for the most recently opened socket. shutdown and onDestroy
 * clear pending retries and close the socket.
 */
package cn.alnora.clio.engine.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import engine.util.EngineLogger;
import engine.socket.BackoffPolicy;
import engine.socket.DefaultSocketListener;
import engine.socket.WebSocketClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketService extends Service {
    /**
     * These are the state codes held in WebSocketBinder.state.
     */
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CLOSED = 3;
    public static final int STATE_RECONNECTING = 4;
    public static final int STATE_RECONNECT_FAILED = 5;
    /**
     * The retry values given to BackoffPolicy in setUrl and the limit checked in reconnect.
     */
    public static final double RETRY_JITTER_RATIO = 0.5;
    /**
     * reconnect compares getAttempt() with <= against this, so an attempt count equal to the limit
     * still schedules a retry.
     */
    public static final int MAX_RECONNECT_COUNT = 3;
    public static final int RETRY_INITIAL_DELAY = 1000;
    /**
     * Initial value of binder.state; setUrl sets it again on first setup.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int RETRY_MAX_DELAY = 300000;
    public static final String TAG = WebSocketService.class.getSimpleName();
    /**
     * Created in onCreate and returned to every client from onBind, so all bound clients share one
     * connection.
     */
    public WebSocketBinder binder;
    /**
     * Queue for delayed retries; any message it receives makes ConnectHandler call connect.
     */
    public Handler handler;

    public static String getTag() {
        return TAG;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EngineLogger.debug(TAG, " onCreate webSocket service ");
        this.binder = new WebSocketBinder();
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread for a service, so retried connects run there.
        this.handler = new ConnectHandler();
    }

    public class ConnectHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // The message's what value is ignored; only a non-null binder is needed to retry.
            if (binder != null) {
                binder.connect();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.binder != null) {
            this.binder.shutdown();
        }
        // Clears retries queued on the service's handler after the binder is shut down.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Holds all connection state. connect, reconnect and setUrl synchronize on the binder, while
     * the socket callbacks write state without that lock; the volatile field lets isConnected see
     * those writes.
     */
    public class WebSocketBinder extends Binder implements WebSocketClient {
        public BackoffPolicy retryPolicy;
        public OkHttpClient client;
        public volatile int state = STATE_IDLE;
        public WebSocketListener listener;
        public Request request;
        public WebSocket socket;

        @Override
        public synchronized void setUrl(String url) {
            EngineLogger.debug(WebSocketService.TAG, " init webSocket : ");
            // Only the first call builds the client, request and policy; later calls, even with
            // another URL, change nothing.
            if (this.client == null) {
                // Pings every 25 seconds keep the link alive, and a missed pong surfaces as
                // onFailure.
                this.client = new OkHttpClient.Builder().pingInterval(25, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();
                this.request = new Request.Builder().url(url).build();
                this.retryPolicy = new BackoffPolicy();
                this.retryPolicy.setInitialDelay(RETRY_INITIAL_DELAY);
                this.retryPolicy.setMaxDelay(RETRY_MAX_DELAY);
                this.retryPolicy.setJitterRatio(RETRY_JITTER_RATIO);
                this.state = STATE_IDLE;
                // Drops any retry queued before setup.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void setListener(WebSocketListener webSocketListener) {
            this.listener = webSocketListener;
        }

        @Override
        public void sendText(String text) {
            EngineLogger.debug(WebSocketService.TAG, " send text : " + text);
            // Requires an opened socket: the field stays null until onOpen sets it.
            this.socket.send(text);
        }

        @Override
        public void sendBytes(byte[] data, int offset, int length) {
            // Logs the whole array's length, not the length argument.
            EngineLogger.debug(WebSocketService.TAG, " send data : " + (data == null ? "null" : Integer.valueOf(data.length)));
            // ByteString.of copies the slice, so offset plus length must lie within data.
            this.socket.send(ByteString.of(data, offset, length));
        }

        @Override
        public void close() {
            shutdown();
        }

        @Override
        public boolean isConnected() {
            return this.state == STATE_CONNECTED;
        }

        @Override
        public synchronized void connect() {
            EngineLogger.debug(WebSocketService.TAG, " connect webSocket status : " + this.state);
            // Does nothing while connected or already connecting, so repeated calls and queued
            // retries do not open a second socket. From RECONNECTING or CLOSED it moves to
            // CONNECTING and dials again.
            if (this.state != STATE_CONNECTED) {
                if (this.state != STATE_CONNECTING) {
                    this.state = STATE_CONNECTING;
                    // newWebSocket returns at once; the socket field is filled in only by onOpen.
                    this.client.newWebSocket(this.request, createListener());
                }
            }
        }

        @Override
        public synchronized void reconnect() {
            EngineLogger.debug(WebSocketService.TAG, " reconnect webSocket status : " + this.state);
            // Skips when connected, when a retry is already queued, or when a connect is in
            // flight.
            if (this.state != STATE_CONNECTED && this.state != STATE_RECONNECTING) {
                if (this.state != STATE_CONNECTING) {
                    // Past the limit the policy is reset and state becomes RECONNECT_FAILED, which
                    // passes these checks again, so a later call starts a fresh series.
                    if (this.retryPolicy.getAttempt() <= MAX_RECONNECT_COUNT) {
                        this.state = STATE_RECONNECTING;
                        // nextDelay() goes straight to sendEmptyMessageDelayed, which takes
                        // milliseconds.
                        handler.sendEmptyMessageDelayed(4, this.retryPolicy.nextDelay());
                    } else {
                        this.retryPolicy.reset();
                        this.state = STATE_RECONNECT_FAILED;
                        EngineLogger.debug(WebSocketService.TAG, "reconnect over 3,please check url or network");
                    }
                }
            }
        }

        /**
         * Not synchronized. It cancels queued retries before marking the state CLOSED, then resets
         * the backoff and closes the socket with 1001, the WebSocket going-away code.
         */
        public void shutdown() {
            EngineLogger.debug(WebSocketService.TAG, " close webSocket service ");
            handler.removeCallbacksAndMessages(null);
            this.state = STATE_CLOSED;
            // retryPolicy and socket stay null until setUrl and onOpen respectively.
            if (this.retryPolicy != null) {
                this.retryPolicy.reset();
            }
            if (this.socket != null) {
                this.socket.close(1001, "close");
            }
        }

        private WebSocketListener createListener() {
            return new DefaultSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    EngineLogger.debug(WebSocketService.TAG, "WebSocket connect success ");
                    // The newest opened socket becomes the one that later callbacks are matched
                    // against.
                    socket = webSocket;
                    state = STATE_CONNECTED;
                    if (listener != null) {
                        listener.onOpen(webSocket, response);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                    // response is null when the failure happens before any HTTP response.
                    if (response != null) {
                        EngineLogger.debug(WebSocketService.TAG, " WebSocket connect failed ：" + response.message());
                    }
                    String message = throwable.getMessage();
                    state = STATE_CLOSED;
                    EngineLogger.debug(WebSocketService.TAG, " WebSocket error msg：" + message);
                    if (listener != null) {
                        // Forwards failures of the current socket, or any failure before a socket
                        // has opened, such as the first connect failing.
                        if (socket == null || socket == webSocket) {
                            listener.onFailure(webSocket, throwable, response);
                        }
                    }
                    // A null, empty or "Socket closed" message ends the series with a reset; any
                    // other message triggers a retry.
                    if (!TextUtils.isEmpty(message)) {
                        if (!message.equals("Socket closed")) {
                            // state was just set to CLOSED, which lets reconnect pass its state
                            // checks.
                            WebSocketBinder.this.reconnect();
                            return;
                        }
                    }
                    retryPolicy.reset();
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    EngineLogger.debug(WebSocketService.TAG, "WebSocket onClosed ");
                    // Resets the backoff so the next failure series starts again from the initial
                    // delay.
                    retryPolicy.reset();
                    state = STATE_CLOSED;
                    if (listener != null && socket == webSocket) {
                        listener.onClosed(webSocket, code, reason);
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    EngineLogger.debug(WebSocketService.TAG, "WebSocket onClosing ");
                    retryPolicy.reset();
                    // Marked CLOSED already while closing, so isConnected turns false before
                    // onClosed.
                    state = STATE_CLOSED;
                    if (listener != null && socket == webSocket) {
                        listener.onClosing(webSocket, code, reason);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    // Drops messages from any socket other than the most recently opened one.
                    if (listener != null && socket == webSocket) {
                        listener.onMessage(webSocket, text);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString byteString) {
                    if (listener != null && socket == webSocket) {
                        listener.onMessage(webSocket, byteString);
                    }
                }
            };
        }
    }
}
