package com.minobex.ns.ui.study.ui.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.ui.SimpleNoActionBarTouchLearnActivity;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.NewAnchorImageView;
import com.minobex.ns.ui.study.core.widget.dialog.PayTIpDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Job 23: point-reading an old-format book, behind the SDK's init check, with the book's files
 * where its download puts them (ResUNZip's names and encryption under the SDK's resource key).
 */
@RunWith(RobolectricTestRunner.class)
public class TouchLearnTest extends AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** The book files' key: the SDK's resource id and key, as the init gives them. */
    private static final String PK = "r1_k1";

    private Activity host;
    private final Map<String, String> sorted = new HashMap<>();

    @Before
    public void book() throws Exception {
        write("book1/book.json", "{\"group\":\"小学英语\",\"fileName\":\"book1\",\"showName\":\"一年级上册\",\"useOld\":true}");
        write("book1/book/config.nse", "{\"bookid\":\"book1\",\"bookname\":\"一年级上册\",\"width\":1200,\"height\":800,"
                + "\"coverpages\":0,\"contentpages\":2,\"totalpages\":2,\"resmobj\":\"0_1|1_2\",\"moduleobj\":\"1,1,Unit1|2,2,Unit2\","
                + "\"resobj\":{\"0_1\":{\"index\":0,\"path\":\"https://cdn.example/books/book1/0_1.zip\",\"ver\":1},"
                + "\"1_2\":{\"index\":1,\"path\":\"https://cdn.example/books/book1/1_2.zip\",\"ver\":1}},\"audioresobj\":[]}");
        write("book1/book/catalog.nse", "[{\"title\":\"Unit1\",\"cname\":\"Unit1\",\"pNumber\":1},{\"title\":\"Unit2\",\"cname\":\"Unit2\",\"pNumber\":2}]");
        page("page001", "s1", "s2");
        page("page002", "s3");
        // the edition's reading order (its ClickReadSort zip, unpacked): one file per page
        File sort = new File(DlManager.getInstance(RuntimeEnvironment.getApplication()).getDownLoadPath(), "book1/click_read_res/book1ClickReadSort");
        sort.mkdirs();
        for (int i = 1; i <= 11; i++) {
            String no = String.format("page%03d", i);
            Files.write(new File(sort, no + ".json").toPath(), (i > 2 ? "{\"srClickRead\":[]}" : "{\"srClickRead\":" + sorted.get(no) + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        server.sdk().books(data.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
        sdk.initData(RuntimeEnvironment.getApplication(), "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", "XINBIAOZHUNAPP", true, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        // the study types open to this user, no book bought (the stand-in sells nothing by itself)
        server.sdk().grantStudyTypes("9001");
        sdk.setHasInit(true);
        // the book's download ends by making its module rows
        UniNseSDK.getInstance().initBookDBTable("book1");
        waitFor("the module rows", () -> DBManager.get().getBookInfoDao().queryBookInfoByBookId("book1").size() == 2);
        List<BookInfo> rows = DBManager.get().getBookInfoDao().queryBookInfoByBookId("book1");
        for (BookInfo row : rows) {
            String zip = DlManager.getInstance().getDownLoadLocFilePath(row.getUrl());
            row.setLocalPath(zip);
            row.setTaskName(row.getUrl());
            row.setFileSize(new File(zip.replace(".zip", "")).length());
            row.setState(BookModuleStateEnum.UNZIPPED.getCode());
        }
        DBManager.get().getBookInfoDao().updateDownloadTask(rows);
    }

    private void write(String path, String text) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A page config with one sentence region per cid, side by side, and the page's picture. */
    private void page(String pageNo, String... cids) throws Exception {
        StringBuilder translate = new StringBuilder();
        StringBuilder sr = new StringBuilder();
        for (int i = 0; i < cids.length; i++) {
            String sep = i == 0 ? "" : ",";
            translate.append(sep).append("{\"cid\":\"").append(cids[i]).append("\",\"isCR\":1,\"x\":").append(50 + 250 * i)
                    .append(",\"y\":100,\"width\":200,\"height\":100,\"translate\":\"译").append(cids[i]).append("\"}");
            sr.append(sep).append("{\"audio\":\"").append(cids[i]).append(".mp3\",\"point\":\"").append(50 + 250 * i)
                    .append(",100,200,100\",\"x\":").append(50 + 250 * i)
                    .append(",\"y\":100,\"width\":200,\"height\":100,\"translate\":\"译").append(cids[i]).append("\"}");
        }
        // the module's files where its download unpacks them: the sentences' audio under ResUNZip's names
        String zipTag = pageNo.equals("page001") ? "0_1" : "1_2";
        File dir = new File(DlManager.getInstance(RuntimeEnvironment.getApplication()).getDownLoadLocPath(
                "https://cdn.example/books/book1/" + zipTag + ".zip"), zipTag);
        dir.mkdirs();
        for (String cid : cids) {
            Files.write(new File(dir, ResUNZip.MD5(cid + ".mp3", PK)).toPath(), cid.getBytes(StandardCharsets.UTF_8));
        }
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/cover_land.png").toPath());
        String bg = ResUNZip.MD5("bg.png", PK);
        Files.write(new File(dir, bg).toPath(), ResUNZip.rc4Crypt(png, ResUNZip.initKey(bg + PK)));
        sorted.put(pageNo, "[" + sr + "]");
        String json = ResUNZip.MD5(pageNo + ".json", PK);
        File config = new File(dir, ResUNZip.MD5("wxjson", PK) + "/" + json);
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), aes("{\"background\":[{\"file\":\"bg.png\"}],\"translate\":[" + translate
                + "],\"srClickRead\":[" + sr + "]}", json + PK));
    }

    private static byte[] aes(String text, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(token).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private TouchLearnViewPageFragment pager;

    /** Opens the book from the SDK as a host app does, and waits for its first page's regions. */
    private void open() throws Exception {
        NewStandantSdkForThirdManager.getInstance().openDianDuBook(host, "book1", new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {
            }

            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        SimpleNoActionBarTouchLearnActivity screen = Robolectric.buildActivity(SimpleNoActionBarTouchLearnActivity.class, intent).setup().get();
        pager = (TouchLearnViewPageFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor("the first page's regions", () -> page("page001") != null && page("page001").anchorImageView.getAnchorSize() == 2);
    }

    private TouchLearnFragment page(String pageNo) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof TouchLearnFragment && ((TouchLearnFragment) f).pageParams != null
                    && pageNo.equals(((TouchLearnFragment) f).pageParams.getPageNo())) {
                return (TouchLearnFragment) f;
            }
        }
        return null;
    }

    private static void tap(TouchLearnFragment page, int region) {
        tap(page.anchorImageView, region);
    }

    private static String audio(String cid, String zipTag) {
        return DlManager.getInstance().getDownLoadLocPath("https://cdn.example/books/book1/" + zipTag + ".zip")
                + "/" + zipTag + "/" + ResUNZip.MD5(cid + ".mp3", PK);
    }

    private void click(int id) {
        pager.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the sounds play out: the main looper's clock moves on. */
    private static void after(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTapPlaysItsRegionSwipesTurnPagesTranslationContinuousReadingThePayTipAndSettings() throws Exception {
        for (String[] a : new String[][]{{"s1", "0_1"}, {"s2", "0_1"}, {"s3", "1_2"}}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(a[0], a[1])), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
        open();
        assertEquals(0, pager.mViewPager.getCurrentItem());
        assertEquals(1, server.sdk().requests("/ucenter/api/v1/user/hasapp.nse").size());

        TouchLearnFragment first = page("page001");
        tap(first, 1);
        MediaPlayer player = first.audioLoader.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(audio("s2", "0_1")), shadowOf(player).getDataSource());
        NewAnchorImageView view = first.anchorImageView;
        waitFor("the region's highlight", () -> view.anchorPrevious == view.getAnchors().get(1));
        assertEquals(view.getAnchors().get(1).left * view.widthRatio, view.rectClickAnchor.left, 0.01);

        pager.mViewPager.beginFakeDrag();
        pager.mViewPager.fakeDragBy(-pager.mViewPager.getWidth() * 0.6f);
        pager.mViewPager.endFakeDrag();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.mViewPager.getCurrentItem());
        pager.mViewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();

        // translation on: a tap shows the sentence's translation under the page
        click(R.id.tit_translate);
        tap(first, 0);
        assertEquals("译s1", first.tvTransText.getText().toString());
        assertEquals(View.VISIBLE, first.tvTransText.getVisibility());

        // continuous reading: the page's sentences in order, then the next page, whose module is not bought
        click(R.id.tit_continue_read);
        MediaPlayer reader = NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer();
        assertEquals(DataSource.toDataSource(audio("s1", "0_1")), shadowOf(reader).getDataSource());
        after(800 + 300);
        reader = NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer();
        assertEquals(DataSource.toDataSource(audio("s2", "0_1")), shadowOf(reader).getDataSource());
        after(800 + 300);
        after(1000);
        assertEquals(1, pager.mViewPager.getCurrentItem());
        assertTrue(shownDialog() instanceof PayTIpDialog);
        shownDialog().dismiss();

        // the settings dialog: region borders off
        click(R.id.tit_setting);
        assertTrue(shownDialog() instanceof TouchReadSettingDialog);
        SwitchButton borders = shownDialog().findViewById(R.id.tb_show_touch_bolder);
        borders.setChecked(!borders.isChecked());
        ShadowLooper.idleMainLooper();
        assertEquals(borders.isChecked(), first.anchorImageView.getAnchors().get(0).showBorder);
    }
}
