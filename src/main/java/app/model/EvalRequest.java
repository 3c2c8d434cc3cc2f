package app.model;

/**
 * Header frame sent first for each evaluation. SpeechEvaluator fills in type 1, websocket protocol
 * version 4, a 10000 ms timeout and the sha1 signed credentials.
 */
public class EvalRequest {

    public int type;

    public Connection connection;

    public Header header;

    public static class Connection {

        public int timeout;

        public String protocol;

        public int protocolVersion;
    }

    public static class Header {

        public String timestamp;

        public String sentenceId;

        public String appId;

        public String digestAlgorithm;

        public String signature;
    }
}
