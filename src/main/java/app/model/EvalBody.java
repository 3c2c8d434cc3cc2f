/*
 * Audio description sent as the second text frame of an evaluation, after the request header, and
 * serialized with Gson.
 */
package app.model;

public class EvalBody {

    public String sessionId;

    /**
     * Set to 2 when the body is built, and changed to 6 before it is resent after a reconnect.
     */
    public int type;

    public AudioFormat format;

    public AudioData audio;

    public static class AudioData {

        /**
         * 本次录音对应的文本ID
         */
        public String sentenceId;
        /**
         * 录音文本
         */
        public String text;

        /**
         * 录音时长
         */
        public Integer duration;

        /**
         * 服务端校验滚动码
         */
        public String signature;

        /**
         * 时间戳
         */
        public String timestamp;
        /**
         * 录音记录ID，当前录音唯一标识
         */
        public String recordId;
    }

    /**
     * The codec stays wav unless audioType in the params selects aac or mp3.
     */
    public static class AudioFormat {

        /**
         * 声道数
         */
        public int channels;

        /**
         * 压缩方式
         */
        public String codec;

        /**
         * 采样位数，单值
         */
        public int bitDepth;

        /**
         * 采样率
         */
        public String sampleRate;
    }
}
