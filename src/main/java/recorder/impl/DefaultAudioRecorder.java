/*
 * Records PCM from Android's AudioRecord on a background thread and writes it as a WAV, AAC or MP3
 * file chosen by config.audioFormatType, passing each chunk to a RecordCallback. The constructor
 * and setConfig fill unset config fields and size the capture buffer. start opens a fresh
 * AudioRecord and launches RecordTask. stop2 and cancel only flip the volatile flags that the
 * task's loop polls. At the end the task closes the file and either renames it to param.fileName
 * or reports it under its timestamp name. Failures reach onError as a RecordException.
 */
package recorder.impl;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import cn.alnora.lame.mp3.Mp3Encoder;
import cn.alnora.record.entity.AudioRecordConfig;
import cn.alnora.record.entity.RecordParam;

import recorder.api.AudioRecorder;
import recorder.api.RecordCallback;
import recorder.api.RecordConfig;
import recorder.api.constants.AudioFormat;
import recorder.api.util.AacEncoder;
import recorder.api.util.AdtsUtils;
import recorder.api.util.FileUtils2;
import recorder.api.util.Mp3FileWriter;
import recorder.api.util.PcmUtils;
import recorder.api.util.WavFileWriter;

import java.io.File;
import java.io.RandomAccessFile;

public class DefaultAudioRecorder implements AudioRecorder {
  private static final String TAG = "a";
  private Context context;
  private AudioRecordConfig config;
  private AudioRecord audioRecord;
  /**
   * AudioRecord buffer in bytes, set by applyDefaults; it is also the read chunk size unless
   * config.bufferSize is non-zero.
   */
  private int bufferSize;
  /**
   * Written by caller threads in start, stop2 and cancel and read by the record thread once per
   * chunk; cancelled decides whether success is reported after the loop.
   */
  private volatile boolean recording;
  private volatile boolean cancelled;
  /**
   * Per-session state set by RecordTask and also touched by destroy; encoder exists only for AAC
   * and is nulled after release.
   */
  private AacEncoder encoder;
  private RandomAccessFile outputFile;
  private Thread recordThread;
  public static final int DEFAULT_BUFFER_BYTES = 2048;
  public static final int FRAME_SAMPLES = 480;
  public static final int RESULT_ERROR = -1;
  public static final int MODE_PLAIN = 0;
  public static final int MODE_PROCESSED = 1;

  static {
    // Loaded when the class initializes; if the library cannot be found, the class fails to
    // initialize.
    System.loadLibrary("ump3lame");
  }


  public DefaultAudioRecorder(Context context) {
    this(context, null);
  }

  /**
   * Runs one session on the Audio_Record thread, from opening the output file to the final
   * callback.
   */
  public class RecordTask implements Runnable {
    private RecordParam param;
    private RecordCallback callback;

    public RecordTask(RecordParam param, RecordCallback callback) {
      this.param = param;
      this.callback = callback;
    }

    @Override
    public void run() {
      try {
        String nowTime = String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(param.filePath)) {
          param.filePath = FileUtils2.createRecordPath(context, null);
        }


        // Makes later concatenation form a path: "/sdcard/rec" becomes "/sdcard/rec/", and the
        // file is then "/sdcard/rec/<millis>.wav".
        if (!param.filePath.endsWith(File.separator)) {
          param.filePath += File.separator;
        }
        // A zero config.bufferSize means use the computed one: with 2048 bytes, reads fill 1024
        // shorts or 2048 bytes.
        int byteBufferSize = config.bufferSize == 0 ? bufferSize : config.bufferSize;
        String tmpRawFileName = null;
        if (config.audioFormatType == AudioFormat.FORMAT_MP3) {
          Mp3Encoder.init(1, config.sampleRateInHz, config.sampleRateInHz, 32, 7);
          tmpRawFileName = nowTime + ".mp3";
          outputFile = Mp3FileWriter.createFile(param.filePath + tmpRawFileName);
        } else if (config.audioFormatType == AudioFormat.FORMAT_AAC) {
          encoder = new AacEncoder(config.sampleRateInHz, 1, 32000, 100);
          tmpRawFileName = nowTime + ".aac";
          outputFile = AdtsUtils.createFile(param.filePath + tmpRawFileName);
          // AAC output reaches the file and the callback only through this listener, as the
          // encoder emits it.
          encoder.setEncodeListener(new EncodeWriter(outputFile, callback));
        } else {
          tmpRawFileName = nowTime + ".wav";
          outputFile = WavFileWriter.createFile(param.filePath + tmpRawFileName);
        }

        short[] shortBuffer = new short[byteBufferSize / 2];
        byte[] pcmByteBuffer = new byte[byteBufferSize];
        // Output bound grows with the input: 2048 bytes give 2048 * 1.25 + 7200 = 9760 bytes.
        byte[] mp3ByteBuffer = new byte[(int) (byteBufferSize * (1 + 0.25)) + 7200];

        // Chooses short-sample reads; MP3 always takes this path, WAV and AAC only when a VAD, NS
        // or AGC flag is set.
        boolean processEnabled = config.audioFormatType == AudioFormat.FORMAT_MP3
            || config.vadEnabled
            || config.nsEnabled
            || config.agcEnabled;
        // Ends when stop2, cancel or destroy clears recording, or when a read fails; the flag is
        // seen only after the current read returns.
        while (recording) {
          int read = 0;
          if (processEnabled) {
            // Here read counts shorts; in the other branch it counts bytes.
            read = audioRecord.read(shortBuffer, 0, shortBuffer.length);
          } else {
            read = audioRecord.read(pcmByteBuffer, 0, pcmByteBuffer.length);
          }
          if (read > 0) {
            if (processEnabled) {
              if (config.audioFormatType == AudioFormat.FORMAT_MP3) {
                int encodedSize = Mp3Encoder.encode(shortBuffer, shortBuffer, read, mp3ByteBuffer);
                callback.data(mp3ByteBuffer, encodedSize, cancelled);
                Mp3FileWriter.writeBytes(outputFile, mp3ByteBuffer, 0, encodedSize);
              } else if (config.audioFormatType == AudioFormat.FORMAT_AAC) {
                // Encoded frames are written later by EncodeWriter, not here.
                encoder.encode(PcmUtils.shortsToBytes(shortBuffer));
              } else { // process pcm
                byte[] pcmBuffer = PcmUtils.shortsToBytes(shortBuffer);
                callback.data(pcmBuffer, pcmBuffer.length, cancelled);
                WavFileWriter.writeBytes(outputFile, pcmBuffer, 0, pcmBuffer.length);
              }
            } else {  // skip processing for pcm
              Log.d(TAG, "pcmByteBuffer : " + byteBufferSize + " format : " + config.audioFormatType);
              if (config.audioFormatType == AudioFormat.FORMAT_AAC) {
                encoder.encode(pcmByteBuffer);
              } else {
                // Level is taken from the raw bytes and reported with MODE_PROCESSED on every
                // chunk.
                double decibel = PcmUtils.getDbLevel(pcmByteBuffer);
                callback.onProgress(MODE_PROCESSED, (int) decibel);
                callback.data(pcmByteBuffer, byteBufferSize, cancelled);
                WavFileWriter.writeBytes(outputFile, pcmByteBuffer, 0, read);
              }
            }
          } else {
            // A read of 0 or a negative AudioRecord error code ends the session through the catch
            // below.
            throw new Exception(" record error read ");
          }
        }
        audioRecord.stop();

        if (config.audioFormatType == AudioFormat.FORMAT_MP3) {
          // Writes what the encoder still holds before the file is closed.
          int encodedSize = Mp3Encoder.flush(mp3ByteBuffer);
          Mp3FileWriter.writeBytes(outputFile, mp3ByteBuffer, 0, encodedSize);
          Mp3FileWriter.closeFile(outputFile);
        } else if (config.audioFormatType == AudioFormat.FORMAT_AAC) {
          encoder.release();
          encoder = null;
          AdtsUtils.closeFile(outputFile);
        } else { //if wav
          WavFileWriter.closeFile(outputFile);
        }
        // A cancelled session closes its file but reports neither success nor error; the file
        // stays under its timestamp name.
        if (cancelled) {
          return;
        }
        // With no requested name, the timestamp name becomes param.fileName, so the caller sees
        // the real file.
        if (TextUtils.isEmpty(param.fileName)) {
          param.fileName = tmpRawFileName;
          callback.onSuccess(param);
          return;
        }
        // A failed rename turns into onError even though the recording was written.
        if ((new File(param.filePath + tmpRawFileName))
            .renameTo(new File(param.filePath + param.fileName))) {
          callback.onSuccess(param);
        } else {
          throw new Exception(" rename failed ");
        }
      } catch (Exception e) {
        // Cleared so isRecording reads false and a later start is not rejected.
        recording = false;
        // Cleanup errors are swallowed so that onError is still reached.
        try {
          if (outputFile != null) {
            outputFile.close();
          }
          if (encoder != null && config.audioFormatType == AudioFormat.FORMAT_AAC) {
            encoder.release();
            encoder = null;
          }
          if (config.audioFormatType == AudioFormat.FORMAT_MP3) {
            Mp3Encoder.close();
          }
          audioRecord.stop();
        } catch (Exception ignored) {
        }
        e.printStackTrace();
        callback.onError(new RecordException(e.getMessage(), 99305));
      }
    }
  }

  /**
   * Listener for one AAC session: each encoded chunk goes to the callback first, then to the file.
   */
  public class EncodeWriter implements AacEncoder.EncodeListener {
    private RandomAccessFile file;
    private RecordCallback callback;

    public EncodeWriter(RandomAccessFile file, RecordCallback callback) {
      this.file = file;
      this.callback = callback;
    }

    @Override
    public void onEncoded(byte[] encodeData) {
      Log.d(TAG, "encodeData : " + (encodeData == null ? "null" : encodeData.length));
      if (encodeData == null || encodeData.length == 0) {
        return;
      }
      if (callback != null) {
        callback.data(encodeData, encodeData.length, cancelled);
      }
      // Write errors are printed and swallowed; recording goes on.
      try {
        AdtsUtils.writeBytes(file, encodeData, 0, encodeData.length);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A zero field counts as unset and gets a default; the config object is changed in place.
   */
  private void applyDefaults() {
    if (config.audioSource == 0) {
      config.audioSource = MediaRecorder.AudioSource.MIC;
    }
    if (config.sampleRateInHz == 0) {
      config.sampleRateInHz = 16000;
    }
    if (config.channelConfig == 0) {
      config.channelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;
    }

    if (config.audioFormat == 0) {
      config.audioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
    }
    // Takes the larger of 2048 and the device minimum for the settings, so a smaller minimum or a
    // negative error code from getMinBufferSize yields 2048.
    bufferSize = Math.max(DEFAULT_BUFFER_BYTES, AudioRecord
        .getMinBufferSize(config.sampleRateInHz, config.channelConfig, config.audioFormat));
  }

  // Reports the level of the buffer; buffers shorter than one frame give RESULT_ERROR.
  private int processFrame(boolean processEnabled, short[] shortBuffer, RecordCallback callback) {
    if (shortBuffer == null || shortBuffer.length < FRAME_SAMPLES) {
      return RESULT_ERROR;
    }
    // MODE_PLAIN when processing is on, MODE_PROCESSED otherwise; the loop copies each full
    // 480-sample frame, so 1000 shorts give 2 frames and the last 40 samples are not copied.
    int status = MODE_PLAIN;
    if (processEnabled) {
      short[] frame = new short[FRAME_SAMPLES];
      int frameCount = shortBuffer.length / FRAME_SAMPLES;
      for (int i = 0; i < frameCount; i++) {
        System.arraycopy(shortBuffer, i * FRAME_SAMPLES, frame, 0, FRAME_SAMPLES);
      }
    } else {
      status = MODE_PROCESSED;
    }
    double decibel = PcmUtils.getAmplitude(shortBuffer);
    if (callback != null) {
      callback.onProgress(status, (int) decibel);
    }
    return status;
  }

  @Override
  public boolean isRecording() {
    return recording;
  }

  @Override
  public synchronized void start(RecordParam param, RecordCallback callback) {
    // Each rejection goes to onError and no thread is started.
    if (param == null) {
      callback.onError(new RecordException(" param is null", 99301));
      return;
    }
    if (recording) {
      callback.onError(new RecordException(" audio recording ", 99304));
      return;
    }
    try {
      if (recordThread != null && recordThread != Thread.currentThread() && recordThread.isAlive()) {
        // Bounded: callers such as SpeechEvaluator.startEvaluation hold a lock that the old
        // session's callbacks also take, so an unbounded join could deadlock.
        recordThread.join(1000);
        if (recordThread.isAlive()) {
          callback.onError(new RecordException(" audio recording ", 99304));
          return;
        }
      }
      // A fresh AudioRecord per session picks up the current config; the previous one is released
      // first.
      if (audioRecord != null) {
        audioRecord.release();
        audioRecord = null;
      }
      audioRecord = new AudioRecord(config.audioSource, config.sampleRateInHz,
          config.channelConfig, config.audioFormat, bufferSize);
      // An instance that does not reach STATE_INITIALIZED is released and reported instead of
      // started.
      if (recording || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        audioRecord.release();
        audioRecord = null;
        callback.onError(new RecordException(" init failed ", 99302));
      } else {
        // Flags are set before the thread starts so its loop sees recording on its first check;
        // resetting cancelled keeps an earlier cancel from hiding this session's success.
        cancelled = false;
        recording = true;
        audioRecord.startRecording();
        callback.onStart();
        recordThread = new Thread(new RecordTask(param, callback));
        recordThread.setName("Audio_Record");
        recordThread.start();
      }
    } catch (Exception e) {
      callback.onError(new RecordException(e.getMessage(), 99303));
    }

  }

  @Override
  public void stop2() {
    // Only flags; the thread then flushes and closes the file and calls onSuccess on its own.
    cancelled = false;
    recording = false;
  }

  @Override
  public void cancel() {
    // The thread still closes the file but skips the success and rename steps.
    cancelled = true;
    recording = false;
  }

  @Override
  public void destroy() {
    // Stops and releases the AudioRecord directly, without waiting for the record thread.
    cancel();
    if (audioRecord == null) {
      return;
    }
    audioRecord.stop();
    audioRecord.release();
    audioRecord = null;
    if (encoder != null) {
      encoder.release();
    }
    if (config == null) {}
  }

  public void setConfig(AudioRecordConfig config) {
    // A null config is ignored and the current one is kept.
    if (config == null) {
      return;
    }
    // The passed object is filled with defaults and bufferSize is recomputed; both take effect at
    // the next start.
    this.config = config;
    applyDefaults();
  }

  public DefaultAudioRecorder(Context context, RecordConfig config) {
    this.context = context;
    if (config == null) {
      this.config = new AudioRecordConfig();
    } else {
      // Any RecordConfig that is not an AudioRecordConfig throws ClassCastException here.
      this.config = (AudioRecordConfig) config;
    }
    applyDefaults();
  }
}
