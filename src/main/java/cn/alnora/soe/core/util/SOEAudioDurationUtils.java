/*
 * Estimates an audio file's playback length in milliseconds from its byte size alone, assuming a
 * fixed bit rate per format; extension matching is case-sensitive and any other extension gives 0.
 */
package cn.alnora.soe.core.util;

import android.text.TextUtils;

import java.io.File;

public class SOEAudioDurationUtils {
    public static final long MP3_BIT_RATE = 32; //mp3 32kbps
    public static final long WAV_BIT_RATE = 256000; //wav 256kpbs = 8000 * 32

    /**
     * 通过文件时长.
     *
     * @param audioPath 音频路径
     * @return 时长(毫秒)
     */
    public static long getDurationForFile(String audioPath){
        if(TextUtils.isEmpty(audioPath)){
            return 0;
        }

        try {
            long duration = 0;
            File audioFile = new File(audioPath);

            if(audioPath.endsWith(".mp3")){
                if(audioFile.exists() && audioFile.length() > 0){
                    // Bytes times 8 gives bits, and at 32 kbps that is 32 bits per millisecond, so
                    // 4000 bytes gives 32000 / 32 = 1000 ms.
                    duration = audioFile.length() * 8 / MP3_BIT_RATE;
                }

            }else if(audioPath.endsWith(".wav")){
                if(audioFile.exists() && audioFile.length() > 42){
                    // The first 42 bytes are left out as header, e.g. 32042 bytes gives 32000 * 8
                    // * 1000 / 256000 = 1000 ms.
                    duration = (audioFile.length() - 42) * 8 * 1000 / WAV_BIT_RATE;
                }
            }

            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
