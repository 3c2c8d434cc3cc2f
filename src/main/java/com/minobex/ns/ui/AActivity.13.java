package com.minobex.ns.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.mvp.utils.TotalPermission;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.KeyboardUtils;
import com.minobex.ns.bean.SearchBeanTextInfo;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.adapter.NewSearchAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SearchManager;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import app.tracker.api.click.ClickTrackAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base activity holding the shared touch-study views; subclasses are expected to bind these public
 * fields before calling the show methods, since most methods dereference them without null checks.
 */
public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public NewSearchAdapter newSearchAdapter;

    public ImageButton translateButton;
    public ImageButton continueReadButton;
    public ImageButton genduButton;
    public  ImageButton reReadButton;
    public  ImageButton moduleButton;
    public ImageButton settingButton;
    public RelativeLayout reReadLL;
    public RelativeLayout translateLL;
    public TextView tvReReadTitleTip;
    public RelativeLayout moduleTouchPlayBarView;
    public RelativeLayout continueReadLL;
    public ImageView modulelayAndPauseIv;
    public ImageView moduleClosePbIv;
    //搜索
    public RelativeLayout searchView;
    public EditText searchETView;
    public TextView searchTv;
    public ImageView searchTipIv;
    public RecyclerView searchRv;
    public RelativeLayout searchRealRl;
    public String bookId;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    /**
     * 单模块播放控制bar
     */
    public void showModulePlayBar(){
        moduleTouchPlayBarView.setVisibility(View.VISIBLE);
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        }else {
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }

        modulelayAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                //1.暂停继续
                if(NewKBStandantPointAudioManager.getInstance().isPause()){
                    //暂停中

                    if(NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                        //连读模式继续播放  恢复紧跟

                        NewPageJson currPageParam = getCurrPageParam();
                        if(currPageParam != null){
                            // When the check fails, the manager stays paused and the icon returns
                            // to "play", so a second tap retries the same path.
                            if (checkIsFreeAndDownLoad(currPageParam)) {

                                // The stop broadcast and stopPlay() both run before status and
                                // page parameters are set, so no earlier playback overlaps the
                                // restarted continuous read.
                                Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                UIHelper.sendBroadcast(AActivity.this, stopIntent);//停止播放
                                //playmode == 1 连读

                                NewKBStandantPointAudioManager.getInstance().setPause(false);
                                tvReReadTitleTip.setVisibility(View.GONE);
                                changeTopModuleStatus("continueread");
                                // Re-entering showModulePlayBar resets the icon and rebinds both
                                // listeners; the icon is then set again below for the resumed
                                // state.
                                showModulePlayBar();
                                NewKBStandantPointAudioManager.getInstance().stopPlay();

                                NewKBStandantPointAudioManager.getInstance().setStatus(1);
                                NewKBStandantPointAudioManager.getInstance().setCurentPageParams(currPageParam);
                                NewKBStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();

                                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                }else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                }

                            }else {

                                NewKBStandantPointAudioManager.getInstance().setPause(true);
                                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                }else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                            }
                        }else {

                            // No cached page parameters, so the page JSON is fetched; this assumes
                            // getCurrBookPages() returns non-null here.
                            final NewBookPages currBookPages = getCurrBookPages();

                            Log.e("sdj_data" , "getPageData");
                            String jsonFile = currBookPages.getJsonFile();
                            if (StringUtils.isEmpty(jsonFile))
                                return;
                            // The last path segment is hashed with the SDK AES key to form the
                            // remote JSON name, while the first segment becomes the folder under
                            // bookId; for "a/b.json" the folder is bookId/a and the hash is taken
                            // of "b.json".
                            String[] fileNames = jsonFile.split("/");
                            //文件名MD5后是Json文件名
                            String fileNames_MD5 = ResUNZip.MD5(fileNames[fileNames.length - 1], UniNseSDK.getInstance().getAesKey());
                            String path = bookId + File.separator + fileNames[0];

                            Log.e("xxxxaaaasccc","555");
                            UniNseSDK.getInstance().requestPageJsonUrl(currBookPages.getPageName(), path, fileNames_MD5, new okhttp3.Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    // A network failure leaves the player paused and the icon
                                    // unchanged; nothing is reported to the user.
                                    e.toString();
                                }
                                @Override
                                public void onResponse(@NonNull Call call,
                                                       @NonNull Response response)throws IOException {
                                    // The body is read on the OkHttp callback thread, and all view
                                    // and player work is moved to the UI thread below.
                                    final String s = response.body().string();
                                    try {
                                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                            @Override
                                            public void doOnUI() throws IOException {
                                                // The fetched JSON lacks the book id, so it is set
                                                // before the download check and before handing it to
                                                // the audio manager.
                                                NewPageJson currPageParam = JSON.parseObject(s, NewPageJson.class);
                                                currPageParam.setBookid(bookId);
                                                if (checkIsFreeAndDownLoad(currPageParam)) {
                                                    Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                                    UIHelper.sendBroadcast(AActivity.this, stopIntent);//停止播放
                                                    //playmode == 1 连读

                                                    NewKBStandantPointAudioManager.getInstance().setPause(false);
                                                    tvReReadTitleTip.setVisibility(View.GONE);
                                                    changeTopModuleStatus("continueread");
                                                    showModulePlayBar();
                                                    NewKBStandantPointAudioManager.getInstance().stopPlay();

                                                    NewKBStandantPointAudioManager.getInstance().setStatus(1);
                                                    NewKBStandantPointAudioManager.getInstance().setCurentPageParams(currPageParam);
                                                    //判断playmode == 1 是否需要联网


                                                    boolean needUseAudioRecord = false;

                                                    // If any click-read entry has sr == 1, the page
                                                    // needs audio-record resources, so playback waits
                                                    // for checkDownload and the icon stays "play";
                                                    // otherwise continuous reading starts right away.
                                                    List<NewPageClickRead> clickRead = currPageParam.getClickRead();
                                                    if (clickRead != null && clickRead.size() != 0) {
                                                        for (int i = 0; i < clickRead.size(); i++) {
                                                            int sr = clickRead.get(i).getSr();
                                                            if (sr == 1) {
                                                                needUseAudioRecord = true;
                                                            }
                                                        }
                                                    }

                                                    if (needUseAudioRecord) {
                                                        checkDownload(currPageParam);

                                                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                                        }else {
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                                        }
                                                    } else {
                                                        NewKBStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();

                                                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                                        }else {
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                                        }

                                                    }

                                                } else {

                                                    NewKBStandantPointAudioManager.getInstance().setPause(true);

                                                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                                    }else {
                                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                                    }
                                                }

                                            }
                                        });
                                    } catch (Exception e) {
                                        // Any exception from posting to the UI thread is rethrown
                                        // unchecked on the OkHttp thread.
                                        throw new RuntimeException(e);
                                    }
                                }
                            });


                        }


                    }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 2){

                        // Status 2 is repeat-read; unlike continuous reading, it resumes the
                        // existing MediaPlayer in place, and the pause flag is cleared only when a
                        // player exists, though the icon switches to "pause" either way.
                        if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().start();
                            NewKBStandantPointAudioManager.getInstance().setPause(false);
                        }
                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        }else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }

                    }
                }else {
                    if(NewKBStandantPointAudioManager.getInstance().getStatus() == 1){
                        // Pending queued messages are removed before pausing so that scheduled
                        // steps do not restart playback after the pause.
                        NewKBStandantPointAudioManager.getInstance().removeMessage();

                        if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                            NewKBStandantPointAudioManager.getInstance().setPause(true);
                        }

                    }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 2){
                        NewKBStandantPointAudioManager.getInstance().removeMessage();

                        if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                            NewKBStandantPointAudioManager.getInstance().setPause(true);
                        }

                    }

                    // The icon switches to "play" for every status, including ones with no player
                    // to pause.
                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    }else {
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }

                }

            }
        });

        //2.关闭
        moduleClosePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // Status 3 is single-sentence loop; the toast only names the mode being left, and
                // any other status exits silently.
                if(NewKBStandantPointAudioManager.getInstance().getStatus() == 1){
                    if(AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();

                    }
                }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 2){
                    if(AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                    }
                }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 3){

                    if(AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                    }
                }
                // Closing always returns to point-read mode and broadcasts the tab change before
                // hiding the bar and clearing all manager state.
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
            }
        });
    }

    /**
     * On the XINBIAOZHUNAPP channel without the buy-book permission, the continuous, repeat and
     * translate entries are hidden; this never makes them visible again.
     */
    public void showModuleTitleView(){
        //新标准app没有权限时，隐藏连读、复读、翻译
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            if(!UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()){
                continueReadLL.setVisibility(View.GONE);
                reReadLL.setVisibility(View.GONE);
                translateLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the audio-record permission; both the granted and cancel callbacks are
     * intentionally empty here.
     */
    public void showPermissionDialog(){
        TotalPermission.getInstance().requestAudioRecordPermission(this, new TotalPermission.OnPermissionGranted() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onUserCancel() {

            }
        });
    }

    /**
     * Sizes the search panel to 70% of screen width on tablets and 80% on phones, at full screen
     * height; for a 1080-pixel-wide phone that gives 864 pixels.
     */
    public void showSearchView(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currentPageWidth = dm.widthPixels;
        int currentPageHeight = dm.heightPixels;

        ViewGroup.LayoutParams layoutParams = searchRealRl.getLayoutParams();
        if(XAPPdeviceUtil.isTabletDevice(this)){
            layoutParams.width = (int) (currentPageWidth * 0.7);
        }else {
            layoutParams.width = (int) (currentPageWidth * 0.8);
        }

        layoutParams.height = currentPageHeight;
        searchRealRl.setLayoutParams(layoutParams);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);

                String word = searchETView.getText().toString();
                // An empty query or zero results hides the list instead of showing an empty
                // adapter.
                if(StringUtils.isEmpty(word)){
                    searchRv.setVisibility(View.GONE);
                }else {
                    KeyboardUtils.hideSoftInput(AActivity.this);
                    // The keyboard is hidden before searching so results are not covered.
                    List<SearchBeanTextInfo> alSearchBeanTextInfos = SearchManager.getInstance().search(word);
                    if(alSearchBeanTextInfos.size() == 0){
                        searchRv.setVisibility(View.GONE);
                    }else {
                        newSearchAdapter.setData(alSearchBeanTextInfos);
                        newSearchAdapter.setSword(word);
                        newSearchAdapter.notifyDataSetChanged();
                        searchRv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchRv.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is recreated on every call, so any earlier results are dropped; the click
        // listener above reads the field at click time and uses the new adapter.
        newSearchAdapter = new NewSearchAdapter(this, this, searchView);

        searchRv.setAdapter(newSearchAdapter);

        searchTipIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                searchETView.setText("");
            }
        });

        searchETView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon is shown only while there is text to clear.
                if (editable.length() > 0) {
                    searchTipIv.setVisibility(View.VISIBLE);
                } else {
                    searchTipIv.setVisibility(View.GONE);
                }
            }
        });

        // The panel is shown only after the listeners and adapter are in place.
        if(searchView != null){
            searchView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-enables every top button that is bound, then hides the translate entry unless the book's
     * functionConfig has translate equal to "1".
     */
    public void showTopTouchViewAble(){
        if(translateButton != null){
            translateButton.setEnabled(true);
        }
        if(continueReadButton != null){
            continueReadButton.setEnabled(true);
        }
        if(genduButton != null){
            genduButton.setEnabled(true);
        }
        if(reReadButton != null){
            reReadButton.setEnabled(true);
        }
        if(moduleButton != null){
            moduleButton.setEnabled(true);
        }
        if(settingButton != null) {
            settingButton.setEnabled(true);
        }

        // When the book JSON or its functionConfig is missing, the translate entry keeps its
        // current visibility.
        if(UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getFunctionConfig() != null){

            String translate = UniNseSDK.getInstance().getNewBookJson().getFunctionConfig().getTranslate();

            if(!StringUtils.isEmpty(translate) && translate.equals("1")){
                //新标准app没有购买时
                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                    // Even with translate enabled in the book, the XINBIAOZHUNAPP channel hides it
                    // without the buy-book permission.
                    if(!UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()){
                        translateLL.setVisibility(View.GONE);
                    }
                }


            }else {
                translateLL.setVisibility(View.GONE);
            }
        }

    }

}
