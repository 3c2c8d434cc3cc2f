/*
 * Holds the fields of a signed client log request (caller id, millisecond timestamp, nonce,
 * parameter string and signature) as plain mutable fields with getters and setters.
 */
package com.minobex.ns.model.log;

public class ClientLogRequest {

    public String clientId;//请求客户端
    public Long timestamp;//毫秒值
    public String nonce;//32~128字符避免重复
    public String params;//请求参数
    public String signature;//签名

    public ClientLogRequest() {}

    /**
     * Fills only the identifying fields; params and signature stay null until their setters run.
     */
    public ClientLogRequest(String clientId, Long timestamp, String nonce) {
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.nonce = nonce;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Prints every field, signature included. String fields appear in single quotes, and a
        // null field prints as the text null without quotes.
        return "ClientLogRequest{" +
                "clientId='" + clientId + '\'' +
                ", timestamp=" + timestamp +
                ", nonce='" + nonce + '\'' +
                ", params='" + params + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

}
