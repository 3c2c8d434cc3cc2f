/*
 * Declares native MP3 encoder calls, used in order: init, repeated encode of PCM chunks into
 * mp3buf, flush, then close.
 */
package cn.alnora.lame.mp3;

public class Mp3Encoder {
    //初始化lame编码器
    public static native void init(int numChannels, int sampleRate, int outSampleRate, int bitRate, int quality);

    //将pcm数据编码成mp3数据
    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    //输出编码器中剩余的mp3数据
    public static native int flush(byte[] mp3buf);

    //关闭lame编码器
    public static native void close();


}
