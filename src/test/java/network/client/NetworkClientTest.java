package network.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minobex.organ.newstandard.testsupport.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.alnora.network.entity.DownloadTask;
import network.callback.BaseObserver;
import network.callback.DownloadHandler;
import network.options.NetworkOptions;

/** Job 48: the network client downloads a file with progress on the main thread; errors map to messages. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest extends AppTestBase {

    private final List<String> events = new ArrayList<>();

    private NetworkClient client() {
        return NetworkClient.init(RuntimeEnvironment.getApplication(),
                new NetworkOptions.OptionsBuilder().setBaseUrl(server.url()).setDebugMode(true).build());
    }

    private DownloadTask task(String url, File dir) {
        return DownloadTask.build().setUrl(url).setDestFileDir(dir.getPath()).setDestFileName("ref.mp3")
                .setProgressHandler(new DownloadHandler() {
                    @Override
                    public void onProgress(DownloadTask task, float progress, long size) {
                        events.add("progress " + size);
                    }

                    @Override
                    public void onComplete(DownloadTask task) {
                        events.add("complete");
                    }

                    @Override
                    public void onPause(DownloadTask task) {
                        events.add("pause");
                    }

                    @Override
                    public void onError(DownloadTask task) {
                        events.add("error " + task.errorMsg.getMessage());
                    }
                }).build();
    }

    @Test
    public void downloadsAFileWithProgressThenComplete() throws Exception {
        byte[] data = new byte[50_000];
        new Random(7).nextBytes(data);
        String url = server.soe().putFile("ref.mp3", data);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");

        client().getDownloadHandler().start(task(url, dir));
        waitFor("the download", () -> events.contains("complete"));

        assertTrue(events.contains("progress 50000"));
        assertTrue("a finished download is not paused", !events.contains("pause"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "ref.mp3").toPath()));
        assertTrue(!new File(dir, "ref.mp3_temp").exists());
    }

    @Test
    public void aMissingFileFailsTheDownloadAndMapsToItsMessage() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        client().getDownloadHandler().start(task(server.url() + "/soe/files/none.mp3", dir));
        waitFor("the failed download", () -> !events.isEmpty());
        assertEquals("error HTTP 404 Not Found", events.get(0));
        assertTrue(!new File(dir, "ref.mp3").exists());

        List<String> messages = new ArrayList<>();
        BaseObserver<Object> observer = new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data, int tag) {
            }

            @Override
            public void onError(String msg, int code, int tag) {
                messages.add(msg + "/" + code);
            }
        };
        client().getApiService().download(server.url() + "/soe/files/none.mp3").blockingSubscribe(observer);
        assertEquals("[请求的资源不存在/0]", messages.toString());
    }
}
