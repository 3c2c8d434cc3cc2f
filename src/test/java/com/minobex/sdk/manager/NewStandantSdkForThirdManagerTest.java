package com.minobex.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.SimpleNoActionBarActivity;
import com.minobex.ns.ui.SimpleNoActionBarBookIndexActivity;
import com.minobex.ns.ui.SimpleNoActionBarFMActivity;
import com.minobex.ns.ui.SimpleNoActionBarTouchLearnActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.listener.OpenBookCallBackListenter;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import standin.StandinServer;

/** Jobs 22 and 37: the study SDK as a host app uses it, against the SDK backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewStandantSdkForThirdManagerTest extends AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
    private final List<String> results = new ArrayList<>();
    private Activity host;

    @Before
    public void books() throws Exception {
        book("book1", "{\"group\":\"小学英语\",\"fileName\":\"book1\",\"showName\":\"一年级上册\",\"useOld\":true}");
        book("kb1", "{\"group\":\"初中英语\",\"fileName\":\"kb1\",\"resName\":\"kb1\",\"showName\":\"七年级上册\",\"useOld\":false,\"secretKey\":\"c2VjcmV0\"}");
        server.sdk().books(data.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initData(RuntimeEnvironment.getApplication(), "u1", "YOUR_APP_ID", "YOUR_APP_SECRET",
                "XINBIAOZHUNAPP", true, 0);
        waitFor("the init check", () -> server.sdk().requests("/ucenter/api/v1/app/init.nse").size() == 1);
    }

    private void book(String id, String entry) throws IOException {
        File dir = data.newFolder(id);
        Files.write(new File(dir, "book.json").toPath(), entry.getBytes(StandardCharsets.UTF_8));
    }

    /** The test's own call in place of a passed licence check: the state a good init answer gives. */
    private void passInit() {
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
    }

    private InitAndOpenBookListener record() {
        return new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {
                results.add("ok:" + code);
            }

            @Override
            public void onFailure(String code, String message) {
                results.add("fail:" + code);
            }
        };
    }

    private OpenBookCallBackListenter recordOpen() {
        return new OpenBookCallBackListenter() {
            @Override
            public void onSuccess(String code, String msg) {
                results.add("ok:" + code);
            }

            @Override
            public void onFailure(String code, String message) {
                results.add("fail:" + code);
            }
        };
    }

    private Intent started(Class<?> screen, int page) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, -1));
        return intent;
    }

    private static Bundle args(Intent intent) {
        return intent.getBundleExtra(SimpleNoActionBarActivity.BUNDLE_KEY_ARGS);
    }

    private static Map<String, String> params(StandinServer.Received r) {
        return r.params;
    }

    private Map<String, String> logOfType(String path, String type) {
        for (StandinServer.Received r : server.sdk().requests(path)) {
            if (type.equals(r.params.get("type"))) {
                return r.params;
            }
        }
        throw new AssertionError("no " + type + " log");
    }

    @Test
    public void initIsRefusedThenBehindItBooksOpenInEachModeAndLogoutClearsTheUser() throws Exception {
        StandinServer.Received init = server.sdk().requests("/ucenter/api/v1/app/init.nse").get(0);
        assertEquals("YOUR_APP_ID", params(init).get("appId"));
        assertEquals("YOUR_APP_SECRET", params(init).get("appSecret"));
        assertEquals("u1", params(init).get("uid"));
        sdk.initsdk(record());
        waitFor("the refused init", () -> !results.isEmpty());
        assertEquals("fail:4004", results.get(0));
        assertFalse(sdk.isHasInit());

        passInit();
        results.clear();
        sdk.openAllSdkBook(host, "book1", recordOpen());
        waitFor("the text-book list", () -> !results.isEmpty());
        assertEquals("ok:200", results.get(0));
        assertEquals("一年级上册", UniNseSDK.getInstance().getNewBookList().getData().get(1).getItems().get(0).getShowName());
        assertEquals("book1", args(started(SimpleNoActionBarTouchLearnActivity.class, 32)).getString("bookId"));

        sdk.openFmBook(host, "book1", record());
        assertEquals("book1", args(started(SimpleNoActionBarFMActivity.class, 35)).getString("bookId"));
        sdk.openAniBook(host, "book1", record());
        assertEquals(StudyTypeEnum.ANI, args(started(SimpleNoActionBarBookIndexActivity.class, 36)).getSerializable("studyType"));
        sdk.openOralBook(host, "book1", record());
        assertEquals(StudyTypeEnum.ORAL, args(started(SimpleNoActionBarBookIndexActivity.class, 36)).getSerializable("studyType"));
        sdk.openSceneBook(host, "book1", record());
        assertEquals(StudyTypeEnum.SCENE, args(started(SimpleNoActionBarBookIndexActivity.class, 36)).getSerializable("studyType"));
        // the app's stored text-book list names the book, which the catalogue hands on to the voice test's title
        SharedPreferencesUtils.setString(host, "getBookJson", "[{\"name\":\"小学英语\",\"items\":[{\"books\":\"book1,\",\"showName\":\"一年级上册\"}]}]");
        sdk.openTestBook(host, "book1", record());
        Bundle test = args(started(SimpleNoActionBarBookIndexActivity.class, 36));
        assertEquals(StudyTypeEnum.TEST, test.getSerializable("studyType"));
        assertEquals("一年级上册", test.getString("bookName"));

        // a new-format book opens once, with its fetched download info, in the point-read study activity by its file name
        results.clear();
        sdk.openAllSdkBook(host, "kb1", recordOpen());
        waitFor("the new-format book", () -> results.contains("ok:200"));
        assertNotNull(UniNseSDK.getInstance().newBook);
        Intent study = shadowOf(host).getNextStartedActivity();
        assertEquals("com.minobex.ns.ui.AActivity", study.getComponent().getClassName());
        assertEquals("kb1", study.getStringExtra("bookId"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("kb1", UniNseSDK.getInstance().getFilename());

        assertTrue(BaseAppContext.getInstance().isLogin());
        sdk.logoutNewStandtansSdk();
        assertFalse(sdk.isHasInit());
        assertNull(UniNseSDK.getInstance().getId());
        assertFalse(BaseAppContext.getInstance().isLogin());
        waitFor("the logout", () -> server.sdk().requests("/ucenter/api/v1/app/logout.nse").size() == 1);
        assertEquals("9001", params(server.sdk().requests("/ucenter/api/v1/app/logout.nse").get(0)).get("userId"));
    }

    @Test
    public void aBase64TokenWithPlusReachesTheBackendAsTheInitGaveIt() throws Exception {
        // a resource token as backends issue them, in Base64: '+', '/' and '=' belong to it
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"token\":\"q8+Zr/1w==\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
        sdk.openAllSdkBook(host, "book1", recordOpen());
        waitFor("the text-book list", () -> !results.isEmpty());
        assertEquals("q8+Zr/1w==", params(server.sdk().requests("/ucenter/api/v1/book/list.nse").get(0)).get("token"));
    }

    @Test
    public void studyLogsReachTheBackend() throws Exception {
        String action = "/ucenter/api/v1/log/action.nse";
        waitFor("the refused init's log", () -> server.sdk().requests(action).size() == 1);
        assertEquals("init", params(server.sdk().requests(action).get(0)).get("type"));

        passInit();
        sdk.openDianDuBook(host, "book1", record());
        UniNseSDK.getInstance().dotDatalog(host, "点读模式", "课文点读", "book1");
        UniNseSDK.getInstance().uploadPayActionLog(host, true, "{\"result\":\"0\"}");
        BaseApplication.set("34000000", System.currentTimeMillis() - 125_400);
        UIHelper.sendLog(host, "34000000", "unit1", "book1");

        waitFor("the logs", () -> server.sdk().requests(action).size() == 3
                && server.sdk().requests("/ucenter/api/v1/log/dot.nse").size() == 1
                && server.sdk().requests("/ucenter/books/log").size() == 1);
        Map<String, String> open = logOfType(action, "sdk");
        assertEquals("打开教材", open.get("action"));
        assertEquals("book1", open.get("bookId"));
        assertEquals("9001", open.get("userId"));
        assertEquals("{\"result\":\"0\"}", logOfType(action, "pay").get("message"));
        Map<String, String> dot = params(server.sdk().requests("/ucenter/api/v1/log/dot.nse").get(0));
        assertEquals("点读模式", dot.get("action"));
        assertEquals("book1", dot.get("bookId"));
        String[] fields = params(server.sdk().requests("/ucenter/books/log").get(0)).get("msg").split("\u0001");
        assertEquals("34000000", fields[2]);
        assertEquals("9001", fields[3]);
        assertEquals("YOUR_APP_ID", fields[4]);
        assertEquals("125", fields[5]);
        assertEquals("book1", fields[6]);
        assertEquals("unit1", fields[7]);
        assertEquals("android_official", fields[8]);
        assertEquals("the interval is reported once", 0L, BaseApplication.get("34000000", -1L));
    }

    @Test
    public void withoutAPassedInitNothingOpensAndUnknownBooksAreRefused() throws Exception {
        sdk.openDianDuBook(host, "book1", record());
        waitFor("the refused init", () -> !results.isEmpty());
        assertEquals("fail:4004", results.get(0));
        assertEquals(2, server.sdk().requests("/ucenter/api/v1/app/init.nse").size());
        UniNseSDK.getInstance().openBook(host, "book1", "", com.minobex.sdk.model.ActionTypeEnum.POINT,
                new com.minobex.sdk.listener.OpenBookListener() {
                    @Override
                    public void onSuccess(String bookId, com.minobex.sdk.model.ActionTypeEnum typeEnum) {
                        results.add("opened");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        results.add("fail:" + code);
                    }
                });
        assertEquals("fail:4004", results.get(1));
        assertNull(shadowOf(host).getNextStartedActivity());

        passInit();
        results.clear();
        sdk.openAllSdkBook(host, "nosuchbook", recordOpen());
        waitFor("the list", () -> !results.isEmpty());
        assertEquals("fail:002", results.get(0));
        assertEquals("暂无这本书", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aNewFormatBooksJsonArrivesOpenedWithItsKeyAndAMissingOneFails() throws Exception {
        passInit();
        String aesKey = "k-aes-1";
        String name = ResUNZip.MD5("walkman.json", aesKey);
        Files.write(new File(data.getRoot(), "kb1/" + name).toPath(), encrypt("{\"walkmanZip\":\"w.zip\"}", name + aesKey));
        List<String> bodies = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                bodies.add("fail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                bodies.add(response.body().string());
            }
        };
        UniNseSDK.getInstance().requestBookJsonUrl(host, "kb1", name, name + aesKey, callback);
        waitFor("the book json", () -> bodies.size() == 1);
        assertEquals("w.zip", JSONObject.parseObject(bodies.get(0)).getString("walkmanZip"));

        UniNseSDK.getInstance().requestBookJsonUrl(host, "kb1", ResUNZip.MD5("watchvideo.json", aesKey), "x", callback);
        waitFor("the missing json", () -> bodies.size() == 2);
        assertEquals("fail:资源不存在", bodies.get(1));
    }

    /** A book file in its own format: AES/CBC with the key the app derives from the token. */
    private static byte[] encrypt(String json, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(token).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        return cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
    }
}
