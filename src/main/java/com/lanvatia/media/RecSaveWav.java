/*
 * Writes raw PCM into a file and turns it into a WAV at the end. begin() checks or creates the
 * file, opens a buffered stream and writes a 44-byte zero placeholder. append() writes each buffer
 * after it. end() closes the stream, reopens the file and overwrites the placeholder with a header
 * built from the final file length and the format fields. The first failure is kept in mSaveError,
 * after which calls do nothing and end() returns that error. After a successful end(), mFinished
 * makes later calls do nothing and end() return null.
 */
package com.lanvatia.media;

import com.lanvatia.aiengine.inner.AILog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

@SuppressWarnings("ALL")
public class RecSaveWav extends RecSave {

    public final File mFile;
    public final int mChannel;
    /**
     * Bytes per sample, e.g. 2 for 16-bit audio; the header's bits-per-sample is this times 8.
     */
    public final int mSampleBytes;
    public final int mSampleRate;
    /**
     * Open only between a successful begin() and end() or a write failure; null otherwise.
     */
    public BufferedOutputStream mBos = null;
    public boolean mBegun = false;
    public RecSave.SaveError mSaveError = null;
    public boolean mFinished = false;

    public RecSaveWav(File file, int channel, int sampleBytes, int sampleRate) {
        mFile = file;
        mChannel = channel;
        mSampleBytes = sampleBytes;
        mSampleRate = sampleRate;
    }

    /**
     * Writes the first size bytes of buffer. Calling it before begin() is itself recorded as a
     * lasting error, so the whole save fails.
     */
    @Override
    public void append(byte[] buffer, int size) {
        if (mSaveError != null) {
            return;
        }
        if (mFinished) {
            return;
        }
        if (!mBegun) {
            mSaveError = new RecSave.SaveError("save record file fail: don't call 'append' before 'begin'");
            AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
            return;
        }
        try {
            // mBegun is set only after the stream opened, so mBos is non-null here.
            mBos.write(buffer, 0, size);
        }
        catch (IOException e) {
            // On a write error the stream is closed and dropped, and the recorded error makes
            // end() return at once without writing a header.
            try {
                if (mBos != null) {
                    mBos.close();
                    mBos = null;
                }
            }
            catch (IOException e0) {
                e0.printStackTrace();
            }
            mSaveError = new RecSave.SaveError("save record file fail: " + e.getMessage());
            AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
        }
    }

    /**
     * Calling again after a successful begin() does nothing, so the placeholder is never written
     * twice.
     */
    @Override
    public void begin() {
        if (mSaveError != null) {
            return;
        }
        if (mFinished) {
            return;
        }
        if (mBegun) {
            return;
        }
        //init
        if (mFile == null) {
            mSaveError = new RecSave.SaveError("save record file fail: file is null");
            AILog.e("engine_recorder", mSaveError.msg);
            return;
        }
        // An existing path must be a writable regular file; its contents are truncated when the
        // stream opens below.
        if (mFile.exists()) {
            if (mFile.isFile()) {
                if (mFile.canWrite()) {

                } else {
                    mSaveError = new RecSave.SaveError("save record file fail: file cannot write");
                    AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
                    return;
                }
            } else {
                mSaveError = new RecSave.SaveError("save record file fail: file is a directory");
                AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
                return;
            }
        } else {
            //创建文件；如果父目录不存在则会被自动创建；创建失败记作SaveError
            File fileDir = mFile.getParentFile();
            // Missing parent directories are created first; a null parent means a bare file name
            // and is left to createNewFile.
            if (fileDir != null && ! fileDir.exists()) {
                if (! fileDir.mkdirs()) {
                    mSaveError = new RecSave.SaveError("save record file fail: file cannot create");
                    AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
                    return;
                }
            }
            try {
                boolean ret = mFile.createNewFile();
                // false means the file appeared between the exists() check and here; it is still
                // used and overwritten.
                if (!ret) {
                    AILog.i("engine_recorder", "already exists: " + mFile.getPath() + ", will cover it");
                }
            }
            catch (IOException e) {
                mSaveError = new RecSave.SaveError("save record file fail: file cannot create");
                AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
                return;
            }
        }
        try {
            // append=false truncates any earlier content so the placeholder starts at offset 0.
            FileOutputStream fos = new FileOutputStream(mFile, false);
            mBos = new BufferedOutputStream(fos);
            //write some stub content (44 bytes)
            byte[] stub = new byte[44];
            // The zeros reserve the exact header size so audio data begins at byte 44, where the
            // data chunk expects it; end() overwrites them.
            Arrays.fill(stub, (byte)0);
            mBos.write(stub);
            //标志1
            mBegun = true;
        }
        catch (IOException e) {
            //open file or write stub content fail
            try {
                if (mBos != null) {
                    mBos.close();
                    mBos = null;
                }
            }
            catch (IOException e0) {
                e0.printStackTrace();
            }
            mSaveError = new RecSave.SaveError("save record file fail: " + e.getMessage());
            AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
        }
    }

    @Override
    public RecSave.SaveError end() {
        if (mSaveError != null) {
            return mSaveError;
        }
        if (mFinished) {
            return null;
        }
        if (!mBegun) {
            mSaveError = new RecSave.SaveError("save record file fail: don't call 'end' before 'begin'");
            AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
            return mSaveError;
        }
        // Closing the buffered stream first pushes all buffered bytes to disk, so the file length
        // read below includes them.
        try {
            if (mBos != null) {
                mBos.close();
                mBos = null;
            }
        }
        catch (IOException e) {
            mSaveError = new RecSave.SaveError("save record file fail: " + e.getMessage());
            AILog.e("engine_recorder", mSaveError.msg + ", " + mFile.getPath());
            return mSaveError;
        }
        //修复WAV头
        RandomAccessFile rf = null;
        try {
            //修改文件头
            rf = new RandomAccessFile(mFile, "rw");

            // Rewinds to overwrite the placeholder; audio bytes after offset 44 are left
            // untouched.
            rf.seek(0);
            //----------------well known----------------
            //    字段名        偏移量           值（字节）                                   说明
            //---- RIFF块（12字节）-----
            //    ChunkID         0               "RIFF"（0x52494646）                       // 固定标识
            //    ChunkSize       4      4        length(整个文件大小 - 8)                   // 文件大小减去"RIFF"(4字节)和"ChunkSize"字段自身(4字节)
            //    Format          8      4        "WAVE"（0x57415645）                       // 固定标识
            //----- fmt块 （24字节）-----
            //    Subchunk1ID    12      4        "fmt "(0x666d7420)                         // 固定标识
            //    Subchunk1Size  16      4         16                                        // PCM格式为16（0x10）
            //    AudioFormat    20      2          1                                        // PCM格式为1（0x0100）
            //    NumChannels    22      2                                                   // 声道个数
            //    SampleRate     24      4                                                   // 采样率
            //    ByteRate       28      4         SampleRate * NumChannels * SampleBytes    // 每秒音频数据字节数
            //    BlockAlign     32      2         NumChannels * SampleBytes                 // 块对齐（字节对齐）
            //    BitsPerSample  34      2         SampleBytes * 8                           // 采样精度：8位一个采样，16位一个采样
            //---- data块 -----
            //    Subchunk2ID    36      4         "data"（0x64617461）                      // 固定标识
            //    Subchunk2Size  40      4         length(真实音频数据大小)
            //--------------------------------------

            //文件总字节数
            long fileTotalSize = rf.length();
            //声道数
            int channels = mChannel;
            //采样位数
            int sampleBits = mSampleBytes * 8;
            //采样率
            int sampleRate = mSampleRate;
            //文件总字节数（-8）
            int fileTotalSizeSubEight = (int) (fileTotalSize - 8L);
            //文件总字节数（-44）
            int fileTotalSizeSubFour4 = (int) (fileTotalSize - 44L);
            //每秒平均字节数
            int byteRate = channels * mSampleRate * mSampleBytes;
            //块对齐（字节）
            short blockAlign = (short) (channels * mSampleBytes);
            //---- RIFF块（12字节）-----
            rf.writeBytes("RIFF");                      //writeBytes不进行字节序转换
            // RandomAccessFile writeInt and writeShort are big-endian, so each value is
            // byte-reversed to give the little-endian fields WAV requires.
            rf.writeInt(Integer.reverseBytes(fileTotalSizeSubEight)); //fileTotalSize - 8
            rf.writeBytes("WAVE");                      //writeBytes不进行字节序转换
            //---- fmt块 （24字节）-----
            rf.writeBytes("fmt ");                      //writeBytes不进行字节序转换
            rf.writeInt(Integer.reverseBytes(16));
            rf.writeShort(Short.reverseBytes((short) 1));
            rf.writeShort(Short.reverseBytes((short) channels));
            rf.writeInt(Integer.reverseBytes(sampleRate));
            // For 16000 Hz mono 16-bit audio this is 16000 * 1 * 2 = 32000 bytes per second, and
            // blockAlign below is 1 * 2 = 2.
            rf.writeInt(Integer.reverseBytes(byteRate));
            rf.writeShort(Short.reverseBytes(blockAlign));
            rf.writeShort(Short.reverseBytes((short) sampleBits));
            //---- data块 -----
            rf.writeBytes("data");                      //writeBytes不进行字节序转换
            // Data size is the file length minus the header: one second at those settings gives
            // 32044 - 44 = 32000 here, and 32044 - 8 = 32036 was written as the RIFF size.
            rf.writeInt(Integer.reverseBytes(fileTotalSizeSubFour4));
            rf.close();
            rf = null;
        }
        catch (IOException e) {
            // A failed header write closes the file and leaves mFinished false, but the recorded
            // error makes later calls return it.
            if (rf != null) {
                try {
                    rf.close();
                }
                catch (IOException e0) {
                    e0.printStackTrace();
                }
            }
            mSaveError = new RecSave.SaveError("save record file fail: " + e.getMessage());
            return mSaveError;
        }
        // Reached only when the header was written, so mFinished means a complete WAV.
        mFinished = true;
        return null;
    }

}
