package com.minobex.ns.ui;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.adapter.touch.NewTouchLearnViewPageAdapter;
import com.minobex.ns.widget.ViewPagerFixed;
import java.util.List;

/**
 * Activity that rebuilds its page adapter itself on configuration change instead of being
 * recreated, keeping the current page, type, free-mode and book settings.
 */
public class AActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView tvReReadTitleTip;
    public ViewPagerFixed mViewPager;
    public RelativeLayout moduleTouchPlayBarView;


    public boolean mFree = false;
    public int mFreeModuleNo = 0;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public List<NewBookPages> pages;
    public NewTouchLearnViewPageAdapter mAdapter;
    public String bookId;
    public String groupName;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("sdkconfig", "fragment:" + newConfig.orientation);
        //切换布局的时候保存当前页面，重新加载Adapter，和Fragment
        int currentItem = mViewPager.getCurrentItem();
        // Only rebuilds when an adapter already existed, so a change before pages load does
        // nothing here.
        if (mAdapter != null) {
            mAdapter = new NewTouchLearnViewPageAdapter(this, getSupportFragmentManager(), mViewPager, pages, null, mFree, mFreeModuleNo, groupName, currentTouchTypeEnum, bookId);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(currentItem);
        }

        if (tvReReadTitleTip != null) {
            tvReReadTitleTip.setVisibility(View.GONE);
        }

        if (moduleTouchPlayBarView != null) {
            moduleTouchPlayBarView.setVisibility(View.GONE);
        }

        // Audio stops and the tip and play bar hide on every change, even without an adapter.
        NewKBStandantPointAudioManager.getInstance().stopAllStatus();
        changeTopModuleStatus("none");
    }
}
