package com.minobex.ns.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.minobex.KeyboardUtils;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.adapter.DialogAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import app.tracker.api.click.ClickTrackAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Study page activity. Handles clicks on the touch toolbar, module bar, re-read, gendu,
 * translate and search controls.
 */
public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout moduleView;
    public EmptyLayout mErrorLayout;
    public String bookId;
    public ImageView modulelayAndPauseIv;
    public ImageView playAndPauseIv;
    public RelativeLayout moduleTouchPlayBarView;
    public DialogAdapter dialogAdapter;
    public TextView tvPoint, tvTranslate, tvLanguage, tvKeyworkds;
    public TextView tvReReadTitleTip;
    public ImageView mTopTipReReadIv;
    public TextView mTouchReReadTv;
    public ImageView mTopTipTranslateIv;
    public TextView mTouchTopTranslateTv;
    public RelativeLayout settingV;
    public RelativeLayout mResultRl;
    public RelativeLayout mEditRl;
    public View v2;
    public ViewPagerFixed mViewPager;
    public LinearLayout touchPlayBarView;

    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public List<NewBookPages> pages;
    public AudioLoader audioLoader;
    public ImageView mTopTipGenduIv;
    public TextView mGenduTv;
    public ImageButton genduButton;
    public ImageButton translateButton;
    public boolean isplay = false;

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        KeyboardUtils.hideSoftInput(this);
        if (v.getId() == R.id.tv_point) {
            // Pressing the tab that is already active does nothing, so no repeat tab broadcast is
            // sent.
            if (currentTouchTypeEnum == TouchTypeEnum.POINT) {
                return;
            }
            tvPoint.setSelected(true);
            tvTranslate.setSelected(false);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            // tabChangeBroadCast is sent only after currentTouchTypeEnum is updated, so receivers
            // see the new tab.
            tabChangeBroadCast();

            try {
                // Statistics logging is wrapped in a try so a failure in the SDK never stops the
                // tab switch, which has already happened.
                UniNseSDK.getInstance().dotDatalog(this, "点读模式", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        } else if (v.getId() == R.id.tv_translate) {
            hideModuleAndSearch();
            // Switching tabs leaves the play mode with status 3 and re-read (status 2); each exit
            // is announced with a toast.
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }

            hideWkView();
            exitWordOrKnowModule();

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }

            // Every tab change except point closes the text translation overlay and clears the
            // manager translate flag, so the translate button and its tip must be reset to match.
            Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            hidetranslate.putExtra("moduleshowtranslate", false);
            NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(this, hidetranslate);

            // The early return is placed after the translation reset, so pressing the current tab
            // still closes the translation and exits the play modes.
            if (currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tabChangeBroadCast();
            try {
                UniNseSDK.getInstance().dotDatalog(this, "翻译", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        } else if (v.getId() == R.id.tv_key_words) {
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            hidetranslate.putExtra("moduleshowtranslate", false);
            NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(this, hidetranslate);


            // In this branch the tab views are null-checked and any exception is swallowed, so a
            // missing view cannot stop the statistics call below.
            try {
                if (currentTouchTypeEnum == TouchTypeEnum.KEYWORDS) {
                    return;
                }

                if (tvPoint != null) {
                    tvPoint.setSelected(false);
                }
                if (tvTranslate != null) {
                    tvTranslate.setSelected(false);
                }
                if (tvLanguage != null) {
                    tvLanguage.setSelected(false);

                }

                if (tvKeyworkds != null) {
                    tvKeyworkds.setSelected(true);

                }

                currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                tabChangeBroadCast();

            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(this, "重点词汇", "课文点读", bookId);

            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());

            }


        } else if (v.getId() == R.id.tv_language) {

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }

            Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            hidetranslate.putExtra("moduleshowtranslate", false);
            NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(this, hidetranslate);
            if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvLanguage.setSelected(true);
            currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
            tabChangeBroadCast();

            try {
                UniNseSDK.getInstance().dotDatalog(this, "语言知识", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        } else if (v.getId() == R.id.rl_module) {
            // While recording, the module dialog does not open and playback is not paused.
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }


            // Playback is paused and the play icons reset before the loading check, so audio stops
            // even when the dialog is then refused.
            NewKBStandantPointAudioManager.getInstance().setPause(true);
            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            // Each channel has its own play icon; the paused state is shown as the play icon.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            // The touch play bar audio is paused only when that bar is visible.
            if (touchPlayBarView.getVisibility() == View.VISIBLE) {
                isplay = false;
                if (audioLoader != null) {
                    if (audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().pause();
                    }
                }
            }


            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            int position = mViewPager.getCurrentItem();
            // The catalog of the current pager page picks which module entries the dialog shows;
            // with no pages loaded the dialog does not open.
            if (pages == null) return;
            String catalogId = pages.get(position).getCatalogId();//当前章节ID
            dialogAdapter.setCatalogId(catalogId);
            if (moduleView != null) {
                dialogAdapter.notifyDataSetChanged();
                moduleView.setVisibility(View.VISIBLE);
                hideWkView();
            }


        } else if (v.getId() == R.id.tit_setting) {
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }


            KeyboardUtils.hideSoftInput(this);
            hideModuleAndSearch();
            // 设置
            NewKBStandantPointAudioManager.getInstance().setPause(true);
            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }


            // The settings panel does not open while the page is still loading, though playback
            // has already been paused above.
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            hideWkView();
            dealSettingStatus();
            settingV.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.tit_re_read) {

            // The re-read button does nothing while the page is loading.
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            //退出连读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();
                changeTopModuleStatus("none");
                UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
            }

            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }


            hideModuleAndSearch();

            NewKBStandantPointAudioManager.getInstance().setLoadSun(false);
            // The recording check comes after the play bars and continuous reading have already
            // been stopped, so those changes still apply while recording; only the follow-read and
            // re-read changes below are skipped.
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            //跟读模式已开启时
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                //关闭跟读模式
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
            }
            hideWkView();
            exitWordOrKnowModule();



            //退回。课件点读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                //继续点读
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
            } else {
                currentTouchTypeEnum = TouchTypeEnum.COTINUEREAD;
                tabChangeBroadCast();

                moduleTouchPlayBarView.setVisibility(View.GONE);
                if (audioLoader != null) {
                    if (audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().seekTo(0);
                        audioLoader.stop();
                        hideTouchPlayBar();
                    }
                }

                // Re-read mode (status 2) is entered only when the current page passes
                // checkIsFreeAndDownLoad; otherwise the mode is left as COTINUEREAD with nothing
                // started.
                boolean freeDownLoad = checkIsFreeAndDownLoad(getCurrPageParam());

                if (freeDownLoad) {
                    NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                    NewKBStandantPointAudioManager.getInstance().setPause(false);
                    tvReReadTitleTip.setVisibility(View.VISIBLE);
                    changeTopModuleStatus("reread");    //复读
                    //开启复读
                    NewKBStandantPointAudioManager.getInstance().setStatus(2);
                    NewKBStandantPointAudioManager.getInstance().setNeedClearStartAndEndPoint(false);
                    UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview"));
                }
            }
        }
        //跟读
        else if (v.getId() == R.id.tit_gendu) {

            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            hideModuleAndSearch();
            hideWkView();
            exitWordOrKnowModule();

            //退回。课件点读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                //继续点读
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
            }

            //退出连读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();
                NewKBStandantPointAudioManager.getInstance().removeMessage();
            }

            moduleTouchPlayBarView.setVisibility(View.GONE);
            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }

            changeTopModuleStatus("none");    //跟读

            // This toggles follow-read: the manager flag, the top tip icon, the label and the
            // button selection are switched together so they stay in step.
            if (NewKBStandantPointAudioManager.getInstance().isGenDu()) {
                //关闭跟读模式
                mTopTipGenduIv.setVisibility(View.INVISIBLE);
                mGenduTv.setVisibility(View.VISIBLE);
                genduButton.setSelected(false);
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
            } else {
                //开启跟读模式
                NewKBStandantPointAudioManager.getInstance().setGenDu(true);
                mTopTipGenduIv.setVisibility(View.VISIBLE);
                mGenduTv.setVisibility(View.GONE);
                genduButton.setSelected(true);
            }

            try {
                UniNseSDK.getInstance().dotDatalog(this, "跟读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tit_continue_read)  // 连读模式
        {
            Log.e("txxx", System.currentTimeMillis() + "");
            // The continue-read button does nothing while the page is loading.
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }
            // The touch play bar is hidden a second time outside the null checks so it is hidden
            // even when no audio loader or media player exists.
            hideTouchPlayBar();

            hideModuleAndSearch();
            //录音的时候不能点击
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }

            hideWkView();
            exitWordOrKnowModule();
            //退出连读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                return;
            }

            //退出复读模式
            tvReReadTitleTip.setVisibility(View.GONE);
            changeTopModuleStatus("continueread");
            showModulePlayBar();
            // 开启连读模式
            NewKBStandantPointAudioManager.getInstance().setStatus(1);
            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }

            // 退出跟读
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
                changeTopModuleStatus("none");
            }

            currentTouchTypeEnum = TouchTypeEnum.COTINUEREAD;
            // A cached page JSON for the current page is used directly; only when none is
            // available is the page JSON fetched over the network.
            NewPageJson lastPageJson = getCurrPageParam();
            if (lastPageJson != null) {
                dealReRead(lastPageJson);
            } else {

                NewBookPages bookPages = getCurrBookPages();
                Log.e("sdj_data", "getPageData");

                String jsonPath = bookPages.getJsonFile();
                if (StringUtils.isEmpty(jsonPath)) return;
                // The last path segment is the file name to hash and the first segment is the
                // subdirectory; a path without "/" yields the same string for both.
                String[] arr = jsonPath.split("/");
                String fileName = arr[arr.length - 1];
                String filemd5Name = ResUNZip.MD5(fileName, UniNseSDK.getInstance().getAesKey());
                String jsonDirName = bookId + File.separator + arr[0];

                // The page JSON is requested from the SDK under a directory of bookId plus the
                // first path segment and a file name hashed with the SDK AES key. For "a/b.json"
                // the directory is bookId/a and the hashed name comes from "b.json". A failed
                // request is ignored, so the bar is already shown in continuous-read mode but no
                // page data arrives.
                UniNseSDK.getInstance().requestPageJsonUrl(bookPages.getPageName(), jsonDirName, filemd5Name, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is read here, on the OkHttp callback thread, because Response
                        // bodies can be consumed only once and network reads must stay off the
                        // main thread; parsing and every view change are then handed to the UI
                        // thread.
                        String vvv = response.body().string();
                        try {
                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                @Override
                                public void doOnUI() throws IOException {


                                    // Parsing happens on the UI thread because the result drives
                                    // dealReRead or checkDownload, which touch views; bookId is
                                    // stamped onto the parsed page so later steps know which book
                                    // it belongs to.
                                    NewPageJson pageJson = JSON.parseObject(vvv, NewPageJson.class);
                                    pageJson.setBookid(bookId);

                                    List<NewPageClickRead> list = pageJson.getClickRead();
                                    boolean isHaveSr = false;
                                    // A page whose click-read list has at least one entry with sr
                                    // equal to 1 goes through checkDownload first; a page with no
                                    // such entry, or an empty or null list, goes straight to
                                    // dealReRead.
                                    if (list!=null && list.size() != 0){
                                        for (int i=0;i<list.size();i++){
                                            if(list.get(i).getSr() == 1){
                                                isHaveSr = true;
                                            }
                                        }

                                        if(isHaveSr){
                                            checkDownload(pageJson);
                                            return;
                                        }else{
                                            dealReRead(pageJson);
                                            return;
                                        }


                                    }

                                    dealReRead(pageJson);
                                }
                            });
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }

        }
        //翻译
        else if (v.getId() == R.id.tit_translate) {
            //录音的时候不能点击
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            hideModuleAndSearch();
            hideWkView();
            exitWordOrKnowModule();

            // The translate button toggles: if translation is shown, it sends the hide broadcast;
            // otherwise it sends the show broadcast with an empty "trans" extra.
            if (NewKBStandantPointAudioManager.getInstance().isShowTranslate()) {
                Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
                hidetranslate.putExtra("moduleshowtranslate", false);
                NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
                mTopTipTranslateIv.setVisibility(View.INVISIBLE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
                translateButton.setSelected(false);
                UIHelper.sendBroadcast(this, hidetranslate);
            } else {
                //打开课文翻译
                NewKBStandantPointAudioManager.getInstance().setShowTranslate(true);
                mTopTipTranslateIv.setVisibility(View.VISIBLE);
                mTouchTopTranslateTv.setVisibility(View.GONE);
                translateButton.setSelected(true);
                Intent showtranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
                showtranslate.putExtra("trans", "");
                UIHelper.sendBroadcast(this, showtranslate);
            }
        } else if (v.getId() == R.id.x_search) {
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }

            // Before searching, whichever reading mode is running is paused: queued messages are
            // removed first so the next segment does not start, then the player is paused.
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                {//暂停连读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                {//暂停复读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            }

            // Follow-read views are hidden for the search view but the follow-read flag is kept,
            // unlike the tip button, which also clears the flag.
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                hideGendu();
            }
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }
            showSearchView();

        } else if (v.getId() == R.id.tip) {
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            // The tip button shows the result panel in place of the edit panel.
            v2.setVisibility(View.GONE);
            mEditRl.setVisibility(View.GONE);
            mResultRl.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                {//暂停连读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                {//暂停复读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            }
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                //退出跟读
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
                changeTopModuleStatus("none");
            }
            // The question list for the current page is loaded only after playback is paused and
            // follow-read is exited.
            getQBlistByPage(true);

        }

    }
}
