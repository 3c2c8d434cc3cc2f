/*
 * Supplies a WebSocketListener whose callbacks all do nothing, so a subclass overrides only the
 * events it needs.
 */
package engine.socket;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 默认的Socket 回调处理监听类
 */
public class DefaultSocketListener extends WebSocketListener {

    /**
     * A free-form name set by the second constructor. It stays null with the no-argument
     * constructor, and no callback here reads it.
     */
    public String label;

    public DefaultSocketListener() {

    }

    public DefaultSocketListener(String label) {
        this.label = label;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
    }
}
