package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.touch.TouchLearnHorizantalViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import java.util.List;

public class TouchLearnViewPageFragment extends BaseFragment {

    public ViewPagerFixed mViewPager;
    public String bookId;
    public TouchLearnHorizantalViewPageAdapter mAdapter;
    public List<PageParams> pageParamsPointList;
    public RespBookConfig respBookConfig;

    public String groupName;//所属模块
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public boolean isDownloadComplete = true;
    public int curpos = 0;


    public RelativeLayout guideRv;
    public ImageView guideIv;
    public RelativeLayout dguideRv;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("sdkconfig", "fragment:" + newConfig.orientation);
        // A showing dialog is dismissed and reopened so it is laid out for the new orientation.
        if (touchReadSettingDialog != null && touchReadSettingDialog.isShowing()) {
            touchReadSettingDialog.dismiss();
            showSettingDialog();
        }

        // Read the page index before the adapter is swapped; setAdapter resets the pager, so the
        // old position must be captured first to map it into the new layout.
        int index = mViewPager.getCurrentItem();
        if (mAdapter != null) {
            // Rebuild the adapter instead of reusing it, because the pages are laid out
            // differently per orientation; it is only rebuilt when one already existed.
            mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig,mFree,mFreeModuleNo,groupName,currentTouchTypeEnum);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Orientation 1 is portrait. Portrait shows one page per item and landscape two, so
            // the landscape index is doubled here: spread 3 becomes page 6 or 7.
            if (newConfig.orientation == 1) {
                // In status 1 the pager lands on the exact page being played; the parity of its
                // real page number picks the left (even, index * 2) or right (odd, index * 2 + 1)
                // half of the spread. getRealNo must parse as an integer or this throws.
                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (Integer.valueOf(NewStandantPointAudioManager.getInstance().getCurentPageParams().getRealNo()) % 2 == 0) {
                        mViewPager.setCurrentItem(index * 2);
                    } else {
                        mViewPager.setCurrentItem(index * 2 + 1);
                    }
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                } else {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                    }
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        Toast.makeText(mContext, "已退出单句模式", Toast.LENGTH_SHORT).show();
                    }
                    mViewPager.setCurrentItem(index * 2);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                }
                if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    Toast.makeText(mContext, "已退出单句模式", Toast.LENGTH_SHORT).show();
                }
                // Going to landscape halves the index with integer division, so pages 6 and 7 both
                // map to spread 3.
                mViewPager.setCurrentItem(index / 2);
            }
        }
        if (moduleDialog != null && moduleDialog.isShowing()) {
            moduleDialog.dismiss();
            showMoDialog();
        }

        if (tvReReadTitleTip != null) {
            tvReReadTitleTip.setVisibility(View.GONE);
        }
        if (moduleTouchPlayBarView != null)
            moduleTouchPlayBarView.setVisibility(View.GONE);
        // Any read mode is ended on every configuration change, even when no adapter exists yet,
        // so the top module state is reset to "none" alongside it.
        NewStandantPointAudioManager.getInstance().stopAllStatus();
        changeTopModuleStatus("none");


    }

    public TouchReadSettingDialog touchReadSettingDialog;
    public ModuleDialog moduleDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        UniNseSDK.getInstance().setFromModuleChange(false);
        hideLoading();
        // The shared progress dialog is static, so its data is cleared here to avoid holding this
        // fragment's download state after it is gone.
        if (DialogUtils.downLoadProgressDialog != null && DialogUtils.downLoadProgressDialog.isShowing()) {
            DialogUtils.downLoadProgressDialog.clearData();
        }
        clearTimer();
        // Unregister only if a receiver was set; localBroadcastManager is expected to be non-null
        // whenever mReceiver is.
        if (mReceiver != null)
            localBroadcastManager.unregisterReceiver(mReceiver);

        DianduTouchAudioLoaderPlayBarManager.getInstance().destroy();
        // An interrupted download leaves partial files, so they are deleted and the zip download
        // stopped. This reads the first resource object, so the list must not be empty here.
        if (!isDownloadComplete) {
            DlManager.getInstance(mContext).delAllFileWithModule(NsData.getPageDownLoadUrl(respBookConfig, NsData.getMresobjs(respBookConfig).get(0)));
            NsData.stopDownLoadTouchResObjZip();
        }
        NewStandantPointAudioManager.getInstance().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
        EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
        BaseAppContext.getInstance().set("34000000", System.currentTimeMillis());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("ttdata", "onStop");
        // Cleanup runs only when the stop came from an AI link; the flag is cleared first so it
        // applies once.
        if (UniNseSDK.getInstance().isFromAIUrl) {
            UniNseSDK.getInstance().isFromAIUrl = false;
            clearTimer();
            if (mPlayBarSeekBar != null) {
                mPlayBarSeekBar.setProgress(0);
            }
            if (touchPlayBarView != null) {
                touchPlayBarView.setVisibility(View.GONE);
            }
            DianduTouchAudioLoaderPlayBarManager.getInstance().stopPlay();
            // Each status branch returns early, so the closing log below is sent only when status
            // is neither 1 nor 2.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null) {
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                }
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null) {
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                // Status 2 also hides these views directly, so they must already be bound when
                // this runs.
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                // Tells the page fragments to redraw now that the mode is gone.
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);
                return;
            }

            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (mContext != null) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
        }
        UIHelper.sendLog(mContext,"34000000","",bookId);
    }

    /**
     * Guide images in display order; the order differs from the resource numbering on purpose of
     * the array, and the step count in showG relies on its length of 3.
     */
    public int[] imageRes = new int[]{R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};
    public int index = 0;

    /**
     * Shows the guide steps. Both the overlay and the image advance the same counter; after the
     * third tap the guide hides, the counter resets to 0, and the first-open flag is stored so it
     * is not shown again.
     */
    public void showG() {

        guideRv.setVisibility(View.VISIBLE);
        guideIv.setImageResource(imageRes[0]);
        dguideRv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                index += 1;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance().set("touch_first_open", true);
                } else
                    guideIv.setImageResource(imageRes[index]);
            }
        });
        guideIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                index += 1;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance().set("touch_first_open", true);
                } else
                    guideIv.setImageResource(imageRes[index]);
            }
        });
    }

    /**
     * With po 0 the guide appears only until it has been completed once; any other value always
     * shows it. Failures are logged and ignored so the guide never breaks the page.
     */
    public void showGuide(int po) {
        try {
            if (po == 0) {
                if (!(boolean) BaseAppContext.getInstance().get("touch_first_open", false)) {
                    showG();
                }
            } else {
                showG();
            }
        } catch (Exception e) {
            Log.e("data", "showguide");
        }
    }

    public void onTouchLearnBackPressed() {
        // The DAO is initialised if needed before leaving, since later work on exit expects the
        // database to be ready.
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(mContext);
        }
        // The end time is set here and set again in setActivityBack.
        endTime = System.currentTimeMillis();
        setActivityBack();
        ((Activity) mContext).finish();
        // The log is sent after finish(); finish only schedules the close, so mContext is still
        // usable.
        UIHelper.sendLog(mContext,"34000000","",bookId);

    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }


    public void saveModuleName() {
        // Stores the module of the current page per book so it can be restored as the reading
        // position; nothing is saved when there is no page at curpos.
        PageParams pageParams = getCurrPageParam(curpos);
        if (pageParams != null)
            BaseAppContext.getInstance().set("USER_PROCESS_CACHE_POINT", bookId, pageParams.getModuleName());
    }

    public void sendNoPay() {
        Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");

        Intent intent = new Intent("com.minobex.ns.sdk.nopay");
        // The source type tells the receiver whether the no-pay event came from exercise or from
        // study.
        if (UniNseSDK.getInstance().isFromExercise) {
            intent.putExtra("sourceType", "tongbuexercise");
        }else {
            intent.putExtra("sourceType", "tongbuxue");
        }
        intent.putExtra("bookId", respBookConfig.getBookid());
        UIHelper.sendBroadcast(mContext, intent);
        Log.e("sendmsg", "com.minobex.ns.sdk.nopay");
    }

    //发送sdk 返回目录 的数据更新广播
    public void setActivityBack() {
        endTime = System.currentTimeMillis();
        saveModuleName();
        Intent intent = new Intent("com.minobex.ns.sdk.attivity.back");
        // The back broadcast carries the book and the session's start and end times so the
        // receiver can update the catalogue and record the session span.
        intent.putExtra("ACTIVITY_BACK", "32");
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);

        UIHelper.sendBroadcast(mContext, intent);
    }


    public RelativeLayout moduleTouchPlayBarView;
    public TextView tvReReadTitleTip;
    public LinearLayout touchPlayBarView;
    public SeekBar mPlayBarSeekBar;
    public LocalBroadcastManager localBroadcastManager;
    public boolean mFree = false;
    public int mFreeModuleNo = 0;
    //链接 开始时间
    public long startTime;
    public long endTime;


}
