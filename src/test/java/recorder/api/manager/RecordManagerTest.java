package recorder.api.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.robolectric.RuntimeEnvironment;

import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.alnora.record.entity.AudioRecordConfig;
import cn.alnora.record.entity.RecordParam;
import cn.alnora.record.entity.RecordType;
import recorder.api.RecordCallback;
import recorder.api.constants.AudioFormat;

/** Job 42: two seconds from the microphone written as WAV, MP3 and an ADTS AAC stream. */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest extends AppTestBase {

    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private long streamed;

    private File record(int format, String name) throws Exception {
        RecordManager manager = RecordManager.getInstance(RuntimeEnvironment.getApplication());
        AudioRecordConfig config = new AudioRecordConfig();
        config.audioFormatType = format;
        manager.setAudioConfig(config);
        RecordParam param = new RecordParam();
        param.recordType = RecordType.AUDIO;
        param.fileName = name;
        outcome.set(null);
        streamed = 0;
        manager.start(param, new RecordCallback() {
            public void onProgress(int mode, int level) {
            }

            public void data(byte[] data, int size, boolean cancelled) {
                streamed += size;
            }

            public void onSuccess(RecordParam p) {
                outcome.set(new File(p.filePath + p.fileName));
            }

            public void onError(Exception e) {
                outcome.set(e);
            }

            public void onStart() {
            }
        });
        assertTrue(manager.isRecording(RecordType.AUDIO));
        Thread.sleep(2000);
        manager.stop(RecordType.AUDIO);
        waitFor("the recording", () -> outcome.get() != null);
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof File);
        return (File) outcome.get();
    }

    private static void assertAbout2s(double seconds) {
        assertTrue("duration " + seconds, seconds > 1.7 && seconds < 2.4);
    }

    @Test
    public void recordsTwoSecondsAsWavMp3AndAac() throws Exception {
        FedAudio.speech();
        byte[] wav = Files.readAllBytes(record(AudioFormat.FORMAT_WAV, "a.wav").toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "ASCII"));
        assertEquals(16000, header.getInt(24));
        assertEquals(wav.length - 44, header.getInt(40));
        assertAbout2s((wav.length - 44) / 32000.0);

        byte[] mp3 = Files.readAllBytes(record(AudioFormat.FORMAT_MP3, "a.mp3").toPath());
        int frames = 0;
        for (int i = 0; i + 4 < mp3.length; frames++) {
            assertEquals(0xFF, mp3[i] & 0xFF);
            assertEquals(0xE0, mp3[i + 1] & 0xE0);
            int kbps = new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}[(mp3[i + 2] >> 4) & 0xF];
            i += 72000 * kbps / 16000 + ((mp3[i + 2] >> 1) & 1);
        }
        assertAbout2s(frames * 576 / 16000.0);
        assertTrue(streamed > 0 && streamed <= mp3.length); // the frames LAME flushes at the end go to the file only

        // the platform's AAC encoder: Robolectric's codec passes the PCM through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        byte[] aac = Files.readAllBytes(record(AudioFormat.FORMAT_AAC, "a.aac").toPath());
        long payload = 0;
        for (int i = 0; i < aac.length; ) {
            assertEquals(0xFF, aac[i] & 0xFF);
            assertEquals(0xF1, aac[i + 1] & 0xFF);
            int len = ((aac[i + 3] & 3) << 11) | ((aac[i + 4] & 0xFF) << 3) | ((aac[i + 5] & 0xFF) >> 5);
            payload += len - 7;
            i += len;
        }
        assertAbout2s(payload / 32000.0);
        assertEquals(aac.length, streamed);
    }
}
