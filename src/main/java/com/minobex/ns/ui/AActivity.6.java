package com.minobex.ns.ui;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.NewResBookCatalog;
import com.minobex.ns.model.study.NewUnitInfo;
import com.minobex.ns.model.study.SearchItem;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.NewKbDownLoadDialog;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.ns.utils.SearchManager;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import app.tracker.api.click.ClickTrackAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;


    public TextView setrootV;
    public RelativeLayout settingV;
    public SwitchButton tbBolder, tbEye, tbTrans, tbBq;
    public TextView tvLevel01, tvLevel02, tvLevel03;
    public TextView tvCancel;
    public RelativeLayout rlGuide;
    public TextView intervalTimeTv;
    public ImageButton reduceModuleSettingButton;
    public ImageButton addModuleSettingButton;
    public RelativeLayout knowRl;
    public RelativeLayout wordRl;
    public RelativeLayout exitwordRl;
    public String bookId;

    public void dealReRead(NewPageJson pageParams) {

        // Pages outside the first module need a permission; without it no playback state is
        // touched.
        if (!checkIsFreeAndDownLoad(pageParams)) {
            return;
        }
        NewKBStandantPointAudioManager.getInstance().setPause(false);//重开暂停

        // Status 2 asks the touch fragment to refresh its view; status 3 tells the user the
        // single-sentence loop is being left. Both happen before every status is reset below.
        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            Intent intent12 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
            UIHelper.sendBroadcast(this, intent12);
        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
            Toast.makeText(AActivity.this, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
        }
        // The stop broadcast and stopAllStatus must run before setStatus(1), otherwise the reset
        // would wipe the new continuous-read status and page.
        Intent intent12 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
        UIHelper.sendBroadcast(this, intent12);
        NewKBStandantPointAudioManager.getInstance().stopAllStatus();

        NewKBStandantPointAudioManager.getInstance().setStatus(1);
        NewKBStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
        // Needs the page params set on the line above to pick the start position.
        NewKBStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, this.getResources().getDisplayMetrics());
    }

    public void findSetingView() {
        settingV = findViewById(R.id.touch_setting_view);
        setrootV = settingV.findViewById(R.id.set_root);
        tvLevel01 = settingV.findViewById(R.id.tvLevel01);
        tvLevel02 = settingV.findViewById(R.id.tvLevel02);
        tvLevel03 = settingV.findViewById(R.id.tvLevel03);
        tbBolder = settingV.findViewById(R.id.tb_show_touch_bolder);
        tbEye = settingV.findViewById(R.id.tb_show_touch_eye);
        tbTrans = settingV.findViewById(R.id.tb_show_trans);
        tbBq = settingV.findViewById(R.id.tb_show_touch_bianqian);
        tvCancel = settingV.findViewById(R.id.btn_cancel);
        rlGuide = settingV.findViewById(R.id.rl_guide);

        setrootV.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                settingV.setVisibility(View.GONE);
            }
        });
        rlGuide.setVisibility(View.VISIBLE);

        intervalTimeTv = settingV.findViewById(R.id.tv_interval_time);
        reduceModuleSettingButton = settingV.findViewById(R.id.iv_setting_reduce);
        addModuleSettingButton = settingV.findViewById(R.id.iv_setting_add);

        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            settingV.findViewById(R.id.r_bq).setVisibility(View.GONE);
            settingV.findViewById(R.id.v_bq).setVisibility(View.GONE);
        }

        intervalTimeTv.setText(Html.fromHtml(setStyle(SharedPreferencesUtils.getInt(AActivity.this,
                "intervalmoduletime", 1) + "S", "/10S")));

        // The label above falls back to 1 when the key is unset, but the button checks fall back
        // to 0, so on first open the label reads 1S while the reduce button is disabled as if the
        // value were 0.
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 0) {
            reduceModuleSettingButton.setEnabled(false);
        }
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 10) {
            addModuleSettingButton.setEnabled(false);
        }
        try {
            UniNseSDK.getInstance().dotDatalog(AActivity.this,
                    "播放间隔时间",
                    "课文点读",
                    "间隔时间：" + SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 1));
        } catch (Exception e) {
            // getMessage() may return null, and then this logging line itself throws from inside
            // the catch.
            Log.d("log_error", e.getMessage().toString());
        }
        reduceModuleSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                int time = SharedPreferencesUtils.getInt(AActivity.this,
                        "intervalmoduletime", 0);
                // The stored interval is kept in the range 0 to 10; at 0 the reduce button is
                // disabled and nothing is written.
                if (time == 0) {
                    reduceModuleSettingButton.setEnabled(false);
                    return;
                } else if (time > 0) {
                    time--;
                    addModuleSettingButton.setEnabled(true);
                    if (time == 0) {
                        reduceModuleSettingButton.setEnabled(false);
                    }
                } else {
                    reduceModuleSettingButton.setEnabled(false);
                }
                SharedPreferencesUtils.setInt(AActivity.this, "intervalmoduletime", time);
                intervalTimeTv.setText(Html.fromHtml(setStyle(time + "S", "/10S")));
                try {
                    UniNseSDK.getInstance().dotDatalog(AActivity.this,
                            "播放间隔时间",
                            "课文点读",
                            "间隔时间：" + time);
                } catch (Exception e) {
                    Log.d("log_error", e.getMessage().toString());
                }
            }
        });

        addModuleSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                int time = SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0);
                // At 10 the add button is disabled and nothing is written, so 10 is the upper
                // bound shown as "/10S".
                if (time == 10) {
                    addModuleSettingButton.setEnabled(false);
                    return;
                } else if (time < 10) {
                    time++;
                    // Any step up leaves room to step down again, so the reduce button is
                    // re-enabled here; the reduce handler does the same for add.
                    reduceModuleSettingButton.setEnabled(true);
                    if (time == 10) {
                        addModuleSettingButton.setEnabled(false);
                    }
                } else {
                    addModuleSettingButton.setEnabled(false);
                }

                SharedPreferencesUtils.setInt(AActivity.this, "intervalmoduletime", time);
                intervalTimeTv.setText(Html.fromHtml(setStyle(time + "S", "/10S")));
                try {
                    UniNseSDK.getInstance().dotDatalog(AActivity.this,
                            "播放间隔时间",
                            "课文点读",
                            "间隔时间：" + time
                    );
                } catch (Exception e) {
                    Log.d("log_error", e.getMessage().toString());
                }
            }
        });
        setSpeedBtn();
        setToggleBtn();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                settingV.setVisibility(View.GONE);
            }
        });
        rlGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The flag is set before the guide is shown so the guide flow can tell it was
                // opened from settings.
                BaseAppContext.getInstance().set("touch_first_open", true);
                showGuide(1);
                settingV.setVisibility(View.GONE);

            }
        });

    }


    public void exitWordOrKnowModule() {
        // Does nothing unless the word or know mode is active; otherwise the tab broadcast is not
        // sent.
        if (NewKBStandantPointAudioManager.getInstance().isKnow || NewKBStandantPointAudioManager.getInstance().isWord) {
            NewKBStandantPointAudioManager.getInstance().setWord(false);
            NewKBStandantPointAudioManager.getInstance().setKnow(false);

            wordRl.setVisibility(View.GONE);
            knowRl.setVisibility(View.GONE);
            exitwordRl.setVisibility(View.GONE);
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            tabChangeBroadCast();
        }
    }



    public String getBookId() {
        return bookId;
    }

    public ImageView modulelayAndPauseIv;

    public NewKbDownLoadDialog newDownLoadDialog;

    /**
     * Synchronized so that two calls for the same activity cannot both find the dialog missing and
     * open two at once.
     */
    public synchronized void checkDownload(NewPageJson newPageJson) {
        boolean bookResExist = false;

        String path = "";
        // The resource path is download root / SDK filename / module name, for example root/abc/m1
        // for filename "abc" and module "m1".
        if (newPageJson != null) {
            path = DlManager.getInstance().getDownLoadPath() + File.separator +
                    UniNseSDK.getInstance().getFilename() + File.separator +
                    newPageJson.getModulename();
        }


        // Without a page there is no path to check, so the download dialog is shown
        if (StringUtils.isEmpty(path)) {
            bookResExist = false;
        } else {
            bookResExist = DlManager.getInstance().checkNewKbFileDownLoad(path);
        }

        if (!bookResExist) {
            // The task name is the title of the catalog entry whose own tag id, or one of whose
            // unit tag ids, equals the current catalog id.
            List<NewResBookCatalog> list = UniNseSDK.getInstance().getNewBookJson().getCatalog();
            NewBookPages pages = getCurrBookPages();
            String currentPageId = "";
            if (newPageJson != null) {
                currentPageId = newPageJson.getCatalogId();
            } else {
                // With no page given, the current book pages supply the catalog id; this throws if
                // getCurrBookPages() also returns null.
                currentPageId = pages.getCatalogId();
            }
            String taskName = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    NewResBookCatalog newResBookCatalog = list.get(i);
                    if (newResBookCatalog != null) {
                        // The break inside the unit loop leaves only that loop; the check after it
                        // runs on every outer pass.
                        if (newResBookCatalog.getBookTagId().equals(currentPageId)) {
                            taskName = newResBookCatalog.getTitle();
                            break;
                        } else {
                            if (newResBookCatalog != null && newResBookCatalog.getUnitInfo() != null && newResBookCatalog.getUnitInfo().size() > 0) {
                                List<NewUnitInfo> newUnitInfo = newResBookCatalog.getUnitInfo();
                                for (int j = 0; j < newUnitInfo.size(); j++) {
                                    NewUnitInfo unitInfo = newUnitInfo.get(j);
                                    if (unitInfo != null && unitInfo.getBookTagId().equals(currentPageId)) {//对上了
                                        taskName = newResBookCatalog.getTitle();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // This check runs inside the outer loop, so an entry that does not match sets
                    // the last entry's title and later entries are never matched. Entry 0 is the
                    // only one that can match unless the outer loop has already stopped.
                    if (StringUtils.isEmpty(taskName)) {
                        taskName = list.get(list.size() - 1).getTitle();
                    }
                }


            }
            BookInfo bookInfo = new BookInfo();
            bookInfo.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
            if (pages != null && !StringUtils.isEmpty(pages.getModuleName())) {
                bookInfo.setModuleName(pages.getModuleName());
            } else if (newPageJson != null) {
                bookInfo.setModuleName(newPageJson.getModulename());
            }

            bookInfo.setBookId(bookId);
            bookInfo.setTaskName(taskName);
            bookInfo.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());


            // A new dialog is created only when none is showing, so repeated calls while it is
            // open only pause playback again.
            if (newDownLoadDialog == null || (newDownLoadDialog != null && !newDownLoadDialog.isShowing())) {
                Log.e("abcdd","11111");
                newDownLoadDialog = new NewKbDownLoadDialog(AActivity
                        .this, bookInfo,
                        StudyTypeEnum.POINT);
                newDownLoadDialog.show();
            }
            // Playback is paused and the button shows the play icon, so the user sees play while
            // the resource is missing.
            NewKBStandantPointAudioManager.getInstance().setPause(true);

            if (modulelayAndPauseIv != null) {
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);

                } else {
                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                }
            }
        }
    }


    public boolean checkIsFreeAndDownLoad(NewPageJson newPageJson) {
        Log.e("xxxxaaaasccc","ahshusuhs");

        // The free first module is allowed without a permission; the check only fails when both
        // conditions hold.
        if(!UniNseSDK.getInstance().hasPermission()&&!isFirstModule(newPageJson)){
            UniNseSDK.getInstance().setmCurentActivityContext(this);

            // Only the TONGBUXUE channel, coming from an exercise, broadcasts the no-pay event,
            // with an empty goodId and the current bookId. The call still returns false on every
            // channel.
            if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                if (UniNseSDK.getInstance().isFromExercise) {
                    Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");
                    Intent daDuIntent = new Intent("com.minobex.ns.sdk.nopay");
                    daDuIntent.putExtra("goodId", "");
                    daDuIntent.putExtra("bookId", bookId);
                    UIHelper.sendBroadcast(this, daDuIntent);
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Refreshes the setting views that findSetingView() already bound; calling it first throws
     * because those fields are still null.
     */
    public void dealSettingStatus() {
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            settingV.findViewById(R.id.r_bq).setVisibility(View.GONE);
            settingV.findViewById(R.id.v_bq).setVisibility(View.GONE);
        }

        intervalTimeTv.setText(Html.fromHtml(setStyle(SharedPreferencesUtils.getInt(AActivity.this,
                "intervalmoduletime", 1) + "S", "/10S")));
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 0) {
            reduceModuleSettingButton.setEnabled(false);
        }
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 10) {
            addModuleSettingButton.setEnabled(false);
        }

        setSpeedBtn();
        setToggleBtn();
    }

    public void dealSearch(NewBookJson newBookJson) {
        List<SearchItem> list = newBookJson.getSearchJsons();
        // Only the first search item's file is used to build the request token.
        if (list != null && list.size() > 0) {
            String searchFile = list.get(0).getSearchJsonFile();
            String fileKey = UniNseSDK.getInstance().getFileKey();
            String rescode = UniNseSDK.getInstance().getFilename();
            try {
                String aesKey = RSAEncryptUtil.getDecrypt(fileKey, "YOUR_RSA_PRIVATE_KEY");
                UniNseSDK.getInstance().setAesKey(aesKey);
                // The token is derived from the search file and the AES key, and it is sent both
                // alone and with the key appended.
                String token = ResUNZip.MD5(searchFile, aesKey);
                UniNseSDK.getInstance().requestBookJsonUrl(this, rescode, token, token + aesKey, new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.e("xxxdahshua", e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String xx = response.body().string();
                        Log.e("xxxdahshua", xx);
                        SearchManager.getInstance().parseData(xx);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public Timer mTimer;
    public TimerTask mTimerTask;

    /**
     * Both the timer and its task are cancelled and cleared; either may be null on its own, so
     * each is checked separately.
     */
    public void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
