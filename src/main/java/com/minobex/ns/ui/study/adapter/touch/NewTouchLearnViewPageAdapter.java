/*
 * Supplies a ViewPager with one NewTouchLearnFragment per NewBookPages entry. Each fragment gets
 * its page object, its position and the shared book config, free-mode settings, touch type, group
 * name and book name under argument keys. Unlike the PageParams adapters here, it does not
 * renumber entries, and getCount accepts a null list. FragmentStatePagerAdapter creates pages on
 * demand, so field changes reach only fragments built afterwards.
 */
package com.minobex.ns.ui.study.adapter.touch;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.ui.touch.NewTouchLearnFragment;

import java.util.List;

/**
 * Pager adapter for NewBookPages, one page per item.
 */
public class NewTouchLearnViewPageAdapter extends FragmentStatePagerAdapter {

    /**
     * List shared with the caller; getItem writes each entry's pos into it.
     */
    public List<NewBookPages> datas;
    public RespBookConfig respBookConfig;
    public TouchTypeEnum touchTypeEnum;
    public ViewPager mViewPager;
    public boolean mFree = false;
    public int mFreeModeuleNo;
    public String mGroupName;
    public String mBookname;
    public Context mContext;

    public NewTouchLearnViewPageAdapter(Context context, FragmentManager fm, ViewPager viewPager,
                                        List<NewBookPages> datas, RespBookConfig respBookConfig, boolean mFree, int mFreeModeuleNo, String mGroupName, TouchTypeEnum touchTypeEnum, String mBookname) {
        super(fm);
        mContext = context;
        this.datas = datas;
        this.respBookConfig = respBookConfig;
        this.touchTypeEnum = touchTypeEnum;
        this.mViewPager = viewPager;
        this.mFree = mFree;
        this.mFreeModeuleNo = mFreeModeuleNo;
        this.mGroupName = mGroupName;
        this.mBookname = mBookname;

    }


    @Override
    public Fragment getItem(int i) {
        // A null datas makes getCount return 0, so no page is requested. Otherwise i must stay
        // below datas.size().
        NewBookPages pageParams = datas.get(i);
        NewTouchLearnFragment fragment = new NewTouchLearnFragment();
        Bundle args = new Bundle();
        // pos is written on the list entry before it goes into the Bundle, so the fragment reads
        // index i from its page object.
        pageParams.setPos(i);
        args.putSerializable("bundle_res_obj", pageParams);
        args.putSerializable("bundle_book_config", respBookConfig);
        args.putInt("bundle_page_pos", i);
        args.putInt("bundle_page_free_no", mFreeModeuleNo);
        args.putBoolean("bundle_page_free", mFree);
        args.putSerializable("bundle_touch_type", touchTypeEnum);
        args.putString("BUNDLE_GROUP_NAME", mGroupName);
        // Book-name key that only this adapter, of the pagers here, supplies.
        args.putString("BUNDLE_BOOK_NAME", mBookname);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // One page per item in either orientation: NewTouchLearnFragment shows a single page and
        // AActivity moves the pager by page index. A null list gives 0 pages.
        if (datas != null){
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }


    /**
     * Only fragments created after this call receive the new touch type.
     */
    public void setTouchTypeEnum(TouchTypeEnum touchTypeEnum) {
        this.touchTypeEnum = touchTypeEnum;
    }


}
