package com.minobex.ns.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.bean.BqResultBean;
import com.minobex.ns.bean.BqResultDataBean;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewResBookCatalog;
import com.minobex.ns.model.study.NewUnitInfo;
import com.minobex.ns.service.ApiOkHttpClient;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.RequestParams;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.adapter.NewSearchAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.core.utils.download.NewDlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

public class AActivity extends AppCompatActivity implements View.OnClickListener {

    public SeekBar mPlayBarSeekBar;

    public LinearLayout touchPlayBarView;

    public ImageView mResultIv;

    public TextView mTouchModuleTv;
    public TextView mTouchCotinueReadTv;
    public TextView mTouchReReadTv;
    public TextView mTouchTopTranslateTv;
    public TextView mTouchSettingTv;

    public RelativeLayout knowRl,wordRl,touchGenduView,translateLL,reReadLL,continueReadLL,mRecordRl,mRecordRl2;
    public RelativeLayout moduleView,searchView,moduleTouchPlayBarView;

    public List<NewBookPages> pages;
    public AudioLoader audioLoader;
    public long genduTime;

    /**
     * 自定义字体颜色textview
     */
    public SdkColorTextView mColorGenduTitleTv;

    public TextView tvReReadTitleTip;
    public  ImageView bqRedTip;
    public boolean isDownloadComplete=true;

    public LinearLayout tryagainLL;
    public ViewPagerFixed mViewPager;
    public String bookId;
    public NewSearchAdapter newSearchAdapter;
    public EmptyLayout mErrorLayout;

    public RelativeLayout mLanageView;

    public View v2;

    public int curpos=0;

    /**
     * Returns null when pages is null or empty. It assumes the pager index lies within pages.
     */
    public NewBookPages getCurrBookPages() {
        int currentIndex = mViewPager.getCurrentItem();
        if(pages != null && pages.size() > 0){
            return pages.get(currentIndex);
        }
        return null;
    }

    /**
     * Returns the catalog title whose own tag, or one of whose units' tags, matches the page's
     * catalog id. The last match wins, and the result is "" when nothing matches.
     */
    public String getCurrentModuleTitle(int index ){
        NewBookPages currentBookPages = pages.get(index);
        String bookTagId = currentBookPages.getCatalogId();
        String title="";
        List<NewResBookCatalog> bookCatalogs=   UniNseSDK.getInstance().getNewBookJson().getCatalog();
        if(bookCatalogs!=null && bookCatalogs.size()>0){
            for(int i=0;i< bookCatalogs.size();i++){
                NewResBookCatalog resBookCatalog  = bookCatalogs.get(i);
                if( resBookCatalog.getBookTagId().equals(bookTagId)){
                    title = resBookCatalog.getTitle();
                }
                List<NewUnitInfo> unitInfoList = resBookCatalog.getUnitInfo();
                if(unitInfoList != null && unitInfoList.size()>0){
                    for(int j=0;j< unitInfoList.size();j++){
                        NewUnitInfo newUnitInfo=  unitInfoList.get(j);
                        if( newUnitInfo.getBookTagId().equals(bookTagId)){
                            title = resBookCatalog.getTitle();
                        }
                    }
                }
            }
        }
        return title;
    }

    /**
     * Like getCurrentModuleTitle, but returns the matching unit's own title. Catalog-level tags
     * are ignored.
     */
    public String getCurrentUnitTitle(int index ){
        NewBookPages currentBookPages = pages.get(index);
        String bookTagId = currentBookPages.getCatalogId();
        String title="";
        List<NewResBookCatalog> bookCatalogs=   UniNseSDK.getInstance().getNewBookJson().getCatalog();
        if(bookCatalogs!=null && bookCatalogs.size()>0){
            for(int i=0;i< bookCatalogs.size();i++){
                NewResBookCatalog resBookCatalog  = bookCatalogs.get(i);
                List<NewUnitInfo> unitInfoList = resBookCatalog.getUnitInfo();
                if(unitInfoList != null && unitInfoList.size()>0){
                    for(int j=0;j< unitInfoList.size();j++){
                        NewUnitInfo newUnitInfo=  unitInfoList.get(j);
                        if( newUnitInfo.getBookTagId().equals(bookTagId)){
                            title = newUnitInfo.getTitle();
                        }
                    }
                }
            }
        }
        return title;
    }

    /**
     * Maps a relative resource path to its local file: the directories are kept
     * and the file name is replaced by its MD5 under the SDK's AES key.
     */
    public String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        String fileName = "";
        String[] parts = path.split("/");
        if (parts != null && parts.length > 0) {
            // Only the last segment is hashed; the directory segments stay readable so they match
            // the layout on disk.
            String hashedName = ResUNZip.MD5(parts[parts.length - 1], UniNseSDK.getInstance().getAesKey());
            String dirPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookId;
            for (int i = 0; i < parts.length - 1; i++) {
                dirPath = dirPath + File.separator + parts[i];
            }
            fileName = dirPath + File.separator + hashedName;
        }
        return fileName;
    }

    public BqResultBean bqResultBean;

    /**
     * Looks up the label for the page at curpos, not the pager's current item, so curpos must be
     * kept in step with the page being shown.
     */
    public void getQBlistByPage(boolean isTouch){

        if(pages == null ) return;
      // Throws if curpos is outside pages; only a null list is guarded above.
      NewBookPages newBookPages= pages.get(curpos);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appKey", "YOUR_APP_KEY");
        requestParams.put("bookId", UniNseSDK.getInstance().getFilename());
        requestParams.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        requestParams.put("userId",UniNseSDK.getInstance().getId());
        // pageId is sent empty, so the server returns labels for every page and the match against
        // the current page name happens locally.
        requestParams.put("pageId","");
        int envType  = Constants.envType; // 0 test ;1 stag ; 2 prd
        String url  = "";
        if(envType == 0){ // test
            url = "http://testing.textbook.example/api/ebook/digital/textbook/v1/label/list_by_page";
        }else if(envType == 1){ // stag
            url = "https://staging.textbook.example/api/ebook/digital/textbook/v1/label/list_by_page";
        }else{
            url = "https://www.textbook.example/api/ebook/digital/textbook/v1/label/list_by_page";
        }
        ApiOkHttpClient.get(url  ,requestParams, new TextHandler(this){
            @Override
            public void onFailure(int statusCode, f.a.a.a.g_2[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, f.a.a.a.g_2[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Parsing happens before any success check, so a body that is not valid JSON
                // throws here inside the callback.
                bqResultBean = JSON.parseObject(responseString,BqResultBean.class);
                Log.e("xxxdahshua",responseString);
                if(bqResultBean.isSuccess()){
                    List<BqResultDataBean> bqResultDataBeans = bqResultBean.getData();
                    BqResultDataBean bqResultDataBean = null;
                    if(bqResultDataBeans != null && bqResultDataBeans.size()>0){
                        // When several entries share the page id, the last match wins.
                        for(int  i = 0;i<bqResultDataBeans.size();i++){
                            BqResultDataBean currentBqResultDataBean = bqResultDataBeans.get(i);
                             if(!StringUtils.isEmpty(currentBqResultDataBean.getPage_id())   )
                                if( currentBqResultDataBean.getPage_id().equals(newBookPages.getPageName())){
                                    bqResultDataBean=currentBqResultDataBean;
                                }
                        }
                        // The red tip appears only when both the full and the simple label content
                        // are non-empty.
                        if(bqResultDataBean != null && !StringUtils.isEmpty(bqResultDataBean.getLabel_content()) && !StringUtils.isEmpty(bqResultDataBean.getLabel_content_simple()) ){
                            bqRedTip.setVisibility(View.VISIBLE);

                        }else{
                            bqRedTip.setVisibility(View.GONE);

                        }
                    }else{
                        bqRedTip.setVisibility(View.GONE);
                    }

                }

                // v2 is hidden whether or not the request reported success.
                v2.setVisibility(View.GONE);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 只有是点击的时候才弹框，不然就静默
                        if(isTouch){

                            showBqResult();
                        }
                    }
                });

            }
        });

    }

    public ImageButton translateButton,continueReadButton,reReadButton,moduleButton,settingButton,genduButton;

    public boolean isFirstDownLoad=false;

    /**
     * The delayed message is posted 1500 ms after getMyRes starts, so its handler must not assume
     * that loading has finished.
     */
    public void initData() {

        getMyRes();
        Message msg = new Message();
        msg.what = 3;
        msg.setData(new Bundle());

        handler.sendMessageDelayed(msg, 1500);


    }
    public String firstDownloadUrl;
    /**
     * Resets the download flags on each call. It opens the book directly when the channel is
     * XINBIAOZHUNAPP or when the first page's module is already on disk; otherwise it downloads
     * that module first.
     */
    public void initPageViewWithTongbuxue( ) {
        boolean isFirst = false;
        isFirstDownLoad=false;
        isDownloadComplete=true;
        Log.d("openbookx","initPageViewWithTongbuxue");
        showTopTouchViewAble();
        NewBookJson newBookJson= UniNseSDK.getInstance().getNewBookJson();
        if(newBookJson != null){
            pages=  newBookJson.getPages();
            Log.d("openbookx","initPageViewWithTongbuxue" +pages.size());
        }else{
            Toast.makeText(this,"BookJson为空",Toast.LENGTH_SHORT).show();
        }

        // This channel skips the local check and the module download completely.
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            startDD();
            return;

        }

            // Only the first page's module is checked. If it is present, the whole book is treated
            // as ready.
            if(  pages != null && pages.size() > 0){
                String downPath = DlManager.getInstance().getDownLoadPath();
                String dirPath = downPath + File.separator + UniNseSDK.getInstance().getNewBookListItemDetail().getFileName();
                String    modulePath = pages.get(0).getModuleName();
                String path = dirPath + File.separator + modulePath;
                if(DlManager.getInstance().checkFilePDownLoad2(path)){
                    isFirst = true;
                }
            }

        if(isFirst){

            startDD();

            return;
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // The URL is built once and cached, so later retries reuse it even if pages or the
                // environment change.
                if(StringUtils.isEmpty(firstDownloadUrl)){
                    BookInfo bookInfo = new BookInfo();
                    if(pages != null && pages.size() >0 ){
                        bookInfo.setModuleName(pages.get(0).getModuleName());
                    }
                    bookInfo.setBookId(UniNseSDK.getInstance().getNewBookListItemDetail().getFileName());

                    String  path = "";
                    int envType  = Constants.envType; // 0 test ;1 stag ; 2 prd
                    // The test, staging and production environments each use a different
                    // encrypted-resource directory on the server.
                    if(envType == 2){
                        path="/digitalBookEncrypt";
                    }else if(envType == 1){
                        path="/digitalZipEncryptStag";
                    }else{
                        path="/digitalZipEncrypt";
                    }
                    String 	bookId  = bookInfo.getBookId();
                    String    modulePath = bookInfo.getModuleName() + "_all.zip";
                    // With no book file name there is no download and no error UI, so the loading
                    // screen stays as it is.
                    if(StringUtils.isBlank(bookId)){
                        return;
                    }
                    String encodeUrl = "";
                    try {
                        // The book id may hold characters that are not safe in a URL path, so it
                        // is percent-encoded. The one-argument fallback uses the platform default
                        // charset.
                        encodeUrl = URLEncoder.encode(bookId, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        encodeUrl = URLEncoder.encode(bookId);
                    }

                    if(envType == 2){
                        firstDownloadUrl = "https://res.textbook.example" + path + "/" + encodeUrl + "/" + modulePath;

                    }else if(envType == 1){
                        firstDownloadUrl = "https://res.textbook.example" + path + "/" + encodeUrl + "/" + modulePath;

                    }else{
                        firstDownloadUrl = "http://test.res.textbook.example" + path + "/" + encodeUrl + "/" + modulePath;

                    }

                }

                Log.e("sdk_urlaaa",firstDownloadUrl);
                NewDlManager.getInstance().download(firstDownloadUrl, new NewDlManager.DlCallback() {

                    @Override
                    public void before() {

                    }


                    @Override
                    public void progress(String progress, long downloadedSize, long totalSize, int fileCount, int downloadState) {
                        // Any progress callback marks the download as incomplete; the flag is not
                        // set back to true by success here.
                        isDownloadComplete=false;
                        // State 0 means the file is downloading and shows a percentage; any other
                        // state is unzipping and shows the raw progress text.
                        if(downloadState == 0){
                            mErrorLayout.setDataContent("下载中... " + progress+"%");

                        }else{
                            mErrorLayout.setDataContent("解压中... " + progress);
                        }
                    }

                    @Override
                    public void downloading(int max) {

                    }

                    @Override
                    public void downloaded() {

                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void success(long contentLength) {
                        // success may be delivered off the UI thread, so startDD must tolerate
                        // being called from the download callback thread.
                        startDD();
                    }

                    @Override
                    public void error(final Throwable e) {
                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                            @Override
                            public void doOnUI() throws IOException {
                                try {
                                    // getMessage can be null, and the NPE that follows is
                                    // swallowed by the catch, so the retry UI would not appear.
                                    Log.e("sdk_error_data",e.getMessage().toString());

                                    // On failure the retry view is shown and every top toolbar
                                    // control is disabled and greyed out. Each view is
                                    // null-checked because the error can arrive before the layout
                                    // is bound.
                                    if(tryagainLL != null){
                                        tryagainLL.setVisibility(View.VISIBLE);
                                    }
                                    if(mErrorLayout != null){
                                        mErrorLayout.setVisibility(View.GONE);
                                    }
                                    if(translateButton != null){
                                        translateButton.setEnabled(false);
                                    }
                                    if(continueReadButton != null){
                                        continueReadButton.setEnabled(false);
                                    }
                                    if( genduButton != null) {
                                        genduButton.setEnabled(false);
                                    }
                                    if( reReadButton != null) {
                                        reReadButton.setEnabled(false);
                                    }

                                    if( moduleButton != null) {
                                        moduleButton.setEnabled(false);
                                    }


                                    if( settingButton != null) {
                                        settingButton.setEnabled(false);
                                    }
                                    if (null != AActivity.this && null != mTouchModuleTv) {
                                        mTouchModuleTv.setTextColor(getResources().getColor(R.color.touch_top_color));
                                    }

                                    if (null != AActivity.this && null != mTouchCotinueReadTv) {
                                        mTouchCotinueReadTv.setTextColor(getResources().getColor(R.color.touch_top_color));
                                    }
                                    if (null != AActivity.this && null != mTouchReReadTv) {
                                        mTouchReReadTv.setTextColor(getResources().getColor(R.color.touch_top_color));

                                    }
                                    if (null != AActivity.this && null != mTouchTopTranslateTv) {
                                        mTouchTopTranslateTv.setTextColor(getResources().getColor(R.color.touch_top_color));

                                    }
                                    if (null != AActivity.this && null != mTouchSettingTv) {
                                        mTouchSettingTv.setTextColor(getResources().getColor(R.color.touch_top_color));
                                    }

                                }catch (Exception e){

                                }

                            }
                        });
                    }
                });

            }
        });


    }


    public synchronized void initSortData(boolean isAwayCheck) {


        if(isAwayCheck){
            NsData.downLoadTouchSortResObjZip(this, bookId, new  DlSimpleCallback(){

                @Override
                public void progress(String progress, long downloadedSize, long totalSize, int fileCount, int downloadState) {
                    super.progress(progress, downloadedSize, totalSize, fileCount, downloadState);
                }

                @Override
                public void downloaded() {
                    super.downloaded();
                }

                @Override
                public void success(long contentLength) {
                    super.success(contentLength);
                    TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                }

                @Override
                public void error(Throwable throwable) {

                    super.error(throwable);
                }
            });
        }else{
            // Any exception from the presence check is swallowed, so a failed check neither
            // downloads nor reports anything.
            try{
                if(!DlManager.getInstance(this).checkSortFileDownLoad(bookId)){
                    NsData.downLoadTouchSortResObjZip(this, bookId, new  DlSimpleCallback(){

                        @Override
                        public void progress(String progress, long downloadedSize, long totalSize, int fileCount, int downloadState) {
                            super.progress(progress, downloadedSize, totalSize, fileCount, downloadState);
                        }


                        @Override
                        public void success(long contentLength) {
                            super.success(contentLength);
                            TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                        }

                        @Override
                        public void error(Throwable throwable) {

                            super.error(throwable);
                        }
                    });
                }
            }catch (Exception ex ){}

        }
    }


    public void hideModulePlayBar() {
        try{

            if (null != moduleTouchPlayBarView) {
                moduleTouchPlayBarView.setVisibility(View.GONE);
            }
            if (null != tvReReadTitleTip) {
                tvReReadTitleTip.setVisibility(View.GONE);
            }

            changeTopModuleStatus("none");
            // The refresh broadcast is sent only when the audio manager was not in status 1. The
            // status is then reset to 0 in every case.
            if(NewKBStandantPointAudioManager.getInstance().getStatus() !=1){
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(this,intent);
            }
            NewKBStandantPointAudioManager.getInstance().setStatus(0);

            // Playback is paused and stopped through the shared manager's loader, separate from
            // this activity's own audioLoader.
            if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().stop();
            }
        }catch (Exception ex ){

        }

    }

    public void hideModuleAndSearch() {
        if (null != moduleView) {
            moduleView.setVisibility(View.GONE);

        }
        if (null != searchView) {
            searchView.setVisibility(View.GONE);

            // The search text is cleared only when an adapter exists, so searchETView must be
            // bound whenever newSearchAdapter is set.
            if (null != newSearchAdapter) {
                newSearchAdapter.setData(new ArrayList<>());
                searchETView.setText("");
            }
        }
    }

    public void hideModuleTitleView() {
        continueReadLL.setVisibility(View.GONE);
        reReadLL.setVisibility(View.GONE);
        translateLL.setVisibility(View.GONE);
    }

    public void hideTouchPlayBar() {

        clearTimer();
        mPlayBarSeekBar.setProgress(0);
        touchPlayBarView.setVisibility(View.GONE);

    }

    public void hideGendu() {
        touchGenduView.setVisibility(View.GONE);
        mResultIv.setVisibility(View.GONE);
        mRecordRl.setVisibility(View.GONE);
        mRecordRl2.setVisibility(View.VISIBLE);
        mColorGenduTitleTv.setText("");
        // The loader is released only while it is playing; a paused loader is kept and reused.
        if(null!=audioLoader&&null!= audioLoader.getMediaPlayer()&& audioLoader.getMediaPlayer().isPlaying()){
            audioLoader.stop();
            audioLoader=null;
        }
    }

    /**
     * A stored genduTime, when nonzero, overrides the text estimate. Otherwise the estimate is
     * 1500 ms per space-separated token, so "how are you" gives 3 * 1500 = 4500 ms; empty or null
     * text gives 0.
     */
    public long getGenduTime(String text) {
        if (genduTime != 0) return genduTime;
        if (StringUtils.isEmpty(text)) return 0;
        // Consecutive spaces produce empty tokens, and each one still adds 1500 ms.
        String[] string = text.split(" ");
        return string.length * 1500;
    }

    public EditText searchETView;
    @Override
    public Resources getResources() {
        // On tablets the density is recomputed against a 600-unit design width before resources
        // are returned. AutoSize can reset the density, so this is repeated on every call.
        if (XAPPdeviceUtil.isTabletDevice(getBaseContext())) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 600, true);
            return super.getResources();
        }
        return super.getResources();
    }

    public void hideWkView() {

        mLanageView.setVisibility(View.GONE);
        knowRl.setVisibility(View.GONE);
        wordRl.setVisibility(View.GONE);
    }

    /**
     * Back always finishes the activity rather than popping any open overlay first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
