/*
 * Declares the operations a socket client offers: setting the URL and listener, connecting or
 * reconnecting, sending text or bytes, checking the connection and closing.
 */
package engine.socket;

import okhttp3.WebSocketListener;

public interface WebSocketClient {

    /**
     * 连接服务器
     */
    void connect();

    /**
     * 重新连接服务器
     */
    void reconnect();

    /**
     * 关闭连接
     */
    void close();

    /**
     * 设置服务器地址
     */
    void setUrl(String url);

    /**
     * 设置监听
     */
    void setListener(WebSocketListener listener);

    /**
     * 发送文本
     */
    void sendText(String data);

    /**
     * 发送字节内容
     */
    void sendBytes(byte[] bytes, int offset, int length);

    /**
     * 连接是否已经启用
     */
    boolean isConnected();
}
