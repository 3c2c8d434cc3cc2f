package com.minobex.ns.ui;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.Constants;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.NewDlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.StringUtils;
import e.o.a.g_2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public TextView tvPoint, tvKeyworkds, tvTranslate, tvLanguage;
    public SeekBar mPlayBarSeekBar;

    public List<NewBookPages> pages;
    public ViewPagerFixed mViewPager;
    public String bookId;
    public int curpos = 0;
    public RespMyBookList mMyRes;
    public boolean mFree = false;
    public int mFreeModuleNo = 0;
    public boolean isHideGlide = false;

    public TextView endTimerTv;
    public TextView currentTimeTv;
    public AudioLoader audioLoader;

    public boolean isChanging = false;

    public boolean isplay = false;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    long position = data.getLong("position");
                    // The position is cast to int, so the seek bar range must be set in the same
                    // unit.
                    mPlayBarSeekBar.setProgress((int) position);
                    currentTimeTv.setText(data.getString("currenttime"));
                    endTimerTv.setText(data.getString("endtime"));
                    break;
                case 2:
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().pause();
                    }
                    break;
                case 3:
                    if (pages != null && pages.size() > 0) {
                        // curpos is not range-checked here; it must stay below pages.size().
                        NewBookPages pages1 = pages.get(curpos);
                        if (pages1 != null) {
                            Intent intent3 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
                            intent3.putExtra("pageno", pages1.getId());
                            UIHelper.sendBroadcast(AActivity.this, intent3);
                        }
                    }
                    break;
                default:
            }
        }
    };


    public int index = 0;

    /**
     * Stops the timer before cancelling the engine session, which is skipped when no instance
     * exists.
     */
    private void cancel() {
        cancelTimer();

        if (SdkXSoe.getInstance() != null) {
            SdkXSoe.getInstance().cancel();
        }
    }

    /**
     * Compares the cached game icon digest with the current book's one.
     */
    private boolean checkDtdtResNeedUpdate() {
        String cachedJson = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(cachedJson)) {
            return true;
        }
        NewBookJson cachedBook = JSON.parseObject(cachedJson, NewBookJson.class);
        if (cachedBook.getGameIcon() != null && cachedBook.getGameIcon().getIconPicZipMessageDigest() != null) {
            String cachedDigest = cachedBook.getGameIcon().getIconPicZipMessageDigest();
            String currentDigest = UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPicZipMessageDigest();
            if (cachedDigest != null && currentDigest != null && cachedDigest.equals(currentDigest)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the word module is missing locally or its digest has changed.
     */
    private boolean checkWordResNeedUpdate() {
        String wordModulePath = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + "wordModule";
        if (!DlManager.getInstance().checkNewKbFileDownLoad(wordModulePath)) {
            return true;
        }
        String cachedJson = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(cachedJson)) {
            return true;
        }
        String cachedDigest = JSON.parseObject(cachedJson, NewBookJson.class).getWordModuleMessageDigest();
        String currentDigest = UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest();
        return cachedDigest == null || currentDigest == null || !cachedDigest.equals(currentDigest);
    }

    /**
     * Builds the word module zip URL from the environment type and the URL-encoded file name.
     * Returns null when the file name is blank.
     */
    private g_2 createDownLoadTask() {
        String url = "";
        if (StringUtils.isEmpty(url)) {
            int envType = Constants.envType;
            String encryptDir;
            // envType 2 and 1 select their own encrypted folders, and any other value falls back
            // to the default folder.
            if (envType == 2) {
                encryptDir = "/digitalBookEncrypt";
            } else if (envType == 1) {
                encryptDir = "/digitalZipEncryptStag";
            } else {
                encryptDir = "/digitalZipEncrypt";
            }
            String filename = UniNseSDK.getInstance().getFilename();
            if (StringUtils.isBlank(filename)) {
                return null;
            }
            try {
                filename = URLEncoder.encode(filename, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // This fallback encodes with the platform default charset. UTF-8 is always
                // supported, so in practice it is never reached.
                filename = URLEncoder.encode(filename);
            }
            int envType1 = Constants.envType;
            if (envType1 == 2) {
                url = "https://files.example" + encryptDir + "/" + filename + "/wordModule.zip";
            } else if (envType1 == 1) {
                url = "https://files.example" + encryptDir + "/" + filename + "/wordModule.zip";
            } else {
                url = "http://staging.files.example" + encryptDir + "/" + filename + "/wordModule.zip";
            }
            Log.e("sdk_url", url);
        }
        return NewDlManager.getInstance().download(url, new NewDlManager.DlCallback() {
            @Override
            public void progress(String taskUrl, long soFarBytes, long totalBytes, int speed, int state) {
                // Logs percent done. Example: 512 of 2048 bytes logs 25. If totalBytes is 0, the
                // float division gives NaN or Infinity, which the int cast turns into 0 or the int
                // maximum.
                Log.e("xxisnn", "" + (int) ((float) soFarBytes / totalBytes * 100.0F));
            }

            @Override
            public void success(long total) {
                // Store the new word module digest once the download is done
                NewBookJson bookJson = JSON.parseObject(SPUtils.get(UniNseSDK.getInstance().getNewBookListItemDetail().getResName()), NewBookJson.class);
                if (UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest() != null) {
                    bookJson.setWordModuleMessageDigest(UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest());
                    SPUtils.put(UniNseSDK.getInstance().getNewBookListItemDetail().getResName(), JSON.toJSONString(bookJson));
                }
            }

            @Override
            public void before() {
            }

            @Override
            public void downloaded() {
            }

            @Override
            public void downloading(int progress) {
            }

            @Override
            public void error(Throwable error) {
            }

            @Override
            public void pause() {
            }
        });
    }

    /**
     * Same URL scheme as the word module, but keyed by bookId and fetching pic.zip. Returns null
     * for a blank id.
     */
    private g_2 createPicTask() {
        int envType = Constants.envType;
        String encryptDir;
        if (envType == 2) {
            encryptDir = "/digitalBookEncrypt";
        } else if (envType == 1) {
            encryptDir = "/digitalZipEncryptStag";
        } else {
            encryptDir = "/digitalZipEncrypt";
        }
        String encodedBookId = this.bookId;
        if (StringUtils.isBlank(encodedBookId)) {
            return null;
        }
        try {
            encodedBookId = URLEncoder.encode(encodedBookId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedBookId = URLEncoder.encode(encodedBookId);
        }
        int envType1 = Constants.envType;
        String url;
        if (envType1 == 2) {
            url = "https://files.example" + encryptDir + "/" + encodedBookId + "/pic.zip";
        } else if (envType1 == 1) {
            url = "https://files.example" + encryptDir + "/" + encodedBookId + "/pic.zip";
        } else {
            url = "http://staging.files.example" + encryptDir + "/" + encodedBookId + "/pic.zip";
        }
        Log.e("sdk_url", url);
        return NewDlManager.getInstance().download(url, new NewDlManager.DlCallback() {
            @Override
            public void before() {
            }

            @Override
            public void downloaded() {
            }

            @Override
            public void downloading(int progress) {
            }

            @Override
            public void error(Throwable error) {
            }

            @Override
            public void pause() {
            }

            @Override
            public void progress(String taskUrl, long soFarBytes, long totalBytes, int speed, int state) {
            }

            @Override
            public void success(long total) {
            }
        });
    }

    public final int RC_EXTERNAL_RECORD = 1;
    /**
     * Score thresholds that pick the red, dark or green font wrapper.
     */
    public final int low = 30;
    public final int high = 60;
    public final String lowHead = "<font color='#EE342B'>";
    public final String mediumHead = "<font color='#1F1F1F'>";
    public final String highHead = "<font color='#40DC85'>";
    public final String foot = "</font>";
    public HashMap<String, Integer> pageIndexMap = new HashMap<>();
    public String firstDownloadUrl = "";
    public String oldTitle = "";
    public boolean hasReadItenEnd = false;
    public int[] imageRes = new int[]{R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};


    /**
     * When offline, the book config is loaded directly without the permission and free-module
     * data. When online, that data is fetched first and the config request follows on success.
     */
    private void getMyRes() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            requestBookConfigData();
            return;
        }
        try {
            NsApi.getMyBooks(this, new TextHandler(this) {
                @Override
                public void onSuccess(int statusCode, f.a.a.a.g_2[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    if (isQuit()) return;
                    if (content != null) {
                        // Replies without a "visiable" field are ignored, so the config is not
                        // requested in that case.
                        if (content.contains("visiable")) {
                            mMyRes = JSON.parseObject(content, RespMyBookList.class);
                            getVisiable(mMyRes);
                            getReadVisiable(mMyRes);
                            mFree = isFree(bookId);
                            // The free module number is taken from the point-read slot of the
                            // server default list. A missing or non-integer entry fails here.
                            mFreeModuleNo = (Integer) mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());

                            SharedPreferencesUtils.setBoolean(AActivity.this, "book_is_free", mFree);
                            SharedPreferencesUtils.setInt(AActivity.this, "book_module_no", mFreeModuleNo);
                            requestBookConfigData();
                            if (AActivity.this != null) {
                                UniNseSDK.getInstance().uploadPayActionLog(AActivity.this, true, content);

                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, f.a.a.a.g_2[] headers, String content, Throwable error) {
                    super.onFailure(statusCode, headers, content, error);
                    if (AActivity.this != null && error != null) {
                        try {
                            UniNseSDK.getInstance().uploadInitSdkActionLog(AActivity.this, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":" + "errordata:" + error.toString() + ":::" + error.getMessage());

                        } catch (Exception exception) {
                        }
                    }


                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Applies the four read-mode flags to the tab bar. Index 0 is point-read, 1 translate, 2
     * keywords and 3 language; a zero hides that tab. Lists shorter than four entries are ignored.
     */
    private void getReadVisiable(RespMyBookList myres) {
        List<Integer> readvisiable = myres.getReadvisiable();
        if (readvisiable != null && readvisiable.size() >= 4) {
            // The guide overlay stays visible only when every one of the four modes is enabled.
            if (readvisiable.get(0) != 0 && readvisiable.get(1) != 0 && readvisiable.get(2) != 0 && readvisiable.get(3) != 0) {
                isHideGlide = false;
            } else {
                isHideGlide = true;
            }
            // The checks run from keywords to translate to point, so each later fallback can see
            // which tabs earlier steps have already hidden. Reordering them changes which tab ends
            // up selected.
            if (readvisiable.get(2) == 0) {
                tvKeyworkds.setVisibility(View.GONE);
                if(tvLanguage.getVisibility()!=View.GONE){
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            if (readvisiable.get(1) == 0) {
                tvTranslate.setVisibility(View.GONE);
                if (tvKeyworkds.getVisibility() != View.GONE) {

                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                    tvKeyworkds.setSelected(true);
                }
                if (tvKeyworkds.getVisibility() == View.GONE && tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            // With point-read hidden, the first visible tab in the order translate, keywords,
            // language becomes the current mode.
            if (readvisiable.get(0) == 0) {// 点读按钮状态
                tvPoint.setVisibility(View.GONE);
                hideModuleTitleView();
                if (tvTranslate.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                    tvTranslate.setSelected(true);
                    tvLanguage.setSelected(false);
                    tvPoint.setSelected(false);
                    tvKeyworkds.setSelected(false);
                }
                if (tvTranslate.getVisibility() == View.GONE && tvKeyworkds.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                    tvKeyworkds.setSelected(true);
                    tvTranslate.setSelected(true);
                    tvLanguage.setSelected(false);
                    tvPoint.setSelected(false);
                }
                if (tvTranslate.getVisibility() == View.GONE && tvKeyworkds.getVisibility() == View.GONE && tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                    tvTranslate.setSelected(true);
                    tvPoint.setSelected(false);
                    tvKeyworkds.setSelected(false);
                }
            } else {
                // For this channel, books whose id contains both "sh" and "_V2" never show
                // point-read even when the server enables it.
                if (bookId != null&&ChannelUtils.getChanel().equals("TIANJIN")&&bookId.contains("sh")&&bookId.contains("_V2")) {
                    tvPoint.setVisibility(View.GONE);
                    hideModuleTitleView();
                    currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                    tvPoint.setSelected(false);
                    tvTranslate.setSelected(true);
                }else {
                    tvPoint.setVisibility(View.VISIBLE);
                    showModuleTitleView();
                    currentTouchTypeEnum = TouchTypeEnum.POINT;
                    tvPoint.setSelected(true);
                    tvTranslate.setSelected(false);
                }

                tvKeyworkds.setSelected(false);
                tvLanguage.setSelected(false);

            }
        }
        // This runs after the flag handling and regardless of it, so for this channel any book id
        // containing "sh" always ends on the translate mode.
        if (bookId != null&&ChannelUtils.getChanel().equals("WAIYANAI")&&bookId.contains("sh")) {
            tvPoint.setVisibility(View.GONE);
            hideModuleTitleView();
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
        }

    }

    /**
     * Only index 0 is read here, and only when at least six flags are present. Any value other
     * than 1 broadcasts a no-permission notice and closes the screen.
     */
    private void getVisiable(RespMyBookList myres) {
        List<Integer> visiable = myres.getVisiable();
        if (visiable != null && visiable.size() >= 6) {
            if (visiable.get(0) != 1) {
                Intent intent = new Intent("com.minobex.ns.sdk.authority");
                intent.putExtra("indexId", 0);
                intent.putExtra("message", "\u70b9\u8bfb\u529f\u80fd\u65e0\u6743\u9650");
                UIHelper.sendBroadcast(AActivity.this, intent);
                finish();
            }

        }
    }

    public Queue<String> spanList = new LinkedBlockingQueue<>();

    /**
     * Strips every "<...>" tag out of resStr, queues the tags in order of appearance and leaves
     * one marker character in each tag's place. The queue is cleared first, so only the tags of
     * the latest string are kept. Example: "<b>hi</b>" becomes marker+"hi"+marker with queue
     * ["<b>", "</b>"].
     */
    public static String getStringOpt(String resStr, Queue<String> queue) {
        queue.clear();
        String str = resStr;
        Pattern pattern = Pattern.compile("<.*?>");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            queue.add(matcher.group());
            // The pattern argument is each tag's own text used as a regex, so a tag holding regex
            // metacharacters may fail to match itself or match elsewhere. Each match is still
            // replaced in order, since replaceFirst always hits the earliest remaining occurrence.
            str = str.replaceFirst(matcher.group(), "\u337f");
        }
        System.out.println(str);
        System.out.println(queue);
        return str;
    }

    /**
     * Reverses getStringOpt: each marker character is replaced, left to right, by the next tag
     * polled from the queue. The marker count and the queue length must match; if the queue runs
     * out, poll returns null and replaceFirst throws.
     */
    public static String getStringWithSpan(String resStr, Queue<String> queue) {
        Pattern pattern = Pattern.compile("\u337f");
        String str = resStr;
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            // The matcher keeps scanning the original resStr while str is rewritten, so the number
            // of replacements equals the number of markers in the input, not in the growing
            // result.
            str = str.replaceFirst(matcher.group(), queue.poll());
        }
        return str;
    }

    public static String generateRandomString(int length) {
        String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }
        return sb.toString();
    }

    private String formatTime(long time) {
        return DateUtils.format(new Date(time), "mm:ss");
    }

    /**
     * Loads the current page's JSON. The last path segment, hashed with the AES key, gives the
     * stored file name, and the first segment names the resource module. Read or parse errors are
     * rethrown unchecked.
     */
    private NewPageJson getCurrPageParam() {
        int i = mViewPager.getCurrentItem();
        if (pages != null && pages.size() > 0) {
            String jsonFile = pages.get(i).getJsonFile();
            if (!StringUtils.isEmpty(jsonFile)) {
                String[] split = jsonFile.split("/");
                String STRnewage = split[split.length - 1];
                String newage = ResUNZip.MD5(STRnewage, UniNseSDK.getInstance().getAesKey());//文件名
                String newage1 = split[0]; // 资源包名称
                String dataFlies = DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + split[0] + File.separator + newage;
                try {
                    String bookJsonData = UniNseSDK.getInstance().getBookJsonData(dataFlies, newage + UniNseSDK.getInstance().getAesKey());
                    NewPageJson pageBean = JSON.parseObject(bookJsonData, NewPageJson.class);
                    if (pageBean != null) {
                        pageBean.setModulename(newage1);
                        pageBean.setBookid(bookId);
                    }
                    return pageBean;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }


        return null;
    }


}
