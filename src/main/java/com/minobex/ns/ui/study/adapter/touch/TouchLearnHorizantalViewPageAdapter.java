/*
 * Feeds a ViewPager with book pages from a PageParams list and picks the page layout by screen
 * orientation each time it is asked. In landscape, item i is a TouchLearnHorizantalFragment
 * holding entry 2i and, when present, entry 2i + 1 under a second key. In portrait, item i is a
 * TouchLearnFragment holding entry i. The constructor first renumbers realNo by list index.
 * getCount and getItem must see the same orientation so that indexes stay in range.
 */
package com.minobex.ns.ui.study.adapter.touch;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.ui.touch.TouchLearnFragment;
import com.minobex.ns.ui.study.ui.touch.TouchLearnHorizantalFragment;
import com.minobex.ns.utils.XAPPdeviceUtil;

import java.util.List;

/**
 * Shows two pages side by side in landscape and one page in portrait.
 */
public class TouchLearnHorizantalViewPageAdapter extends FragmentStatePagerAdapter {

    /**
     * List shared with the caller; dealData and getItem write realNo and pos into these objects.
     */
    public List<PageParams> datas;
    public RespBookConfig respBookConfig;
    public TouchTypeEnum touchTypeEnum;
    public ViewPager mViewPager;
    public boolean mFree = false;
    public int mFreeModeuleNo;
    public String mGroupName;
    /**
     * Used for the orientation check in getItem and getCount. The fragments are given the pager's
     * context instead.
     */
    public Context context;

    public TouchLearnHorizantalViewPageAdapter(Context context, FragmentManager fm, ViewPager viewPager,
                                               List<PageParams> datas, RespBookConfig respBookConfig, boolean mFree, int mFreeModeuleNo, String mGroupName, TouchTypeEnum touchTypeEnum) {
        super(fm);
        this.context = context;
        this.datas = datas;
        this.respBookConfig = respBookConfig;
        this.touchTypeEnum = touchTypeEnum;
        this.mViewPager = viewPager;
        this.mFree = mFree;
        this.mFreeModeuleNo = mFreeModeuleNo;
        this.mGroupName = mGroupName;
        dealData(datas);
    }


    /**
     * A null or empty list is left unchanged. Otherwise entry j gets realNo "j", for example "0"
     * for the first entry.
     */
    public void dealData(List<PageParams> datas) {
        /**
         * realNo: 按列表下标重新编号
         */

        if (datas != null && datas.size() > 0) {
            for (int j = 0; j < datas.size(); j++) {
                datas.get(j).setRealNo("" + j);
            }

        }

    }


    @Override
    public Fragment getItem(int i) {
        // Landscape shows two pages per item on any device, matching getCount and
        // TouchLearnViewPageFragment, which maps item i to pages 2i and 2i + 1 in landscape.
        if (XAPPdeviceUtil.isLandscrope(context)) {
            // 平板横屏时每页显示两张
            PageParams pageParams = datas.get(2 * i );
            TouchLearnHorizantalFragment fragment = new TouchLearnHorizantalFragment();
            Bundle args = new Bundle();
            // In landscape, pos is the pager item index i, not the list index 2i, and it is
            // written only on the first entry of the pair.
            pageParams.setPos(i);
            // An odd-length list has no partner for its last entry, so bundle_res_obj2 is left
            // out. For example, with 5 entries item 2 holds only entry 4.
            if (2 *i + 1 < this.datas.size() ){
                args.putSerializable("bundle_res_obj2", (PageParams) this.datas.get(2 * i + 1));
            }
            fragment.setmContext(mViewPager.getContext());

            args.putSerializable("bundle_res_obj", pageParams);
            args.putSerializable("bundle_book_config", respBookConfig);
            // bundle_page_pos carries the item index, so in landscape the fragment sees pairs
            // numbered 0, 1, 2 rather than list positions.
            args.putInt("bundle_page_pos", i);
            args.putInt("bundle_page_free_no", mFreeModeuleNo);
            args.putBoolean("bundle_page_free", mFree);
            args.putSerializable("bundle_touch_type", touchTypeEnum);
            args.putString("BUNDLE_GROUP_NAME", mGroupName);
            fragment.setArguments(args);
            return fragment;
        }else {
            // Portrait maps item i straight to entry i.
            PageParams pageParams = datas.get(i);
            TouchLearnFragment fragment = new TouchLearnFragment();
            fragment.setmContext(mViewPager.getContext());
            Bundle args = new Bundle();
            pageParams.setPos(i);
            args.putSerializable("bundle_res_obj", pageParams);
            args.putSerializable("bundle_book_config", respBookConfig);
            args.putInt("bundle_page_pos", i);
            args.putInt("bundle_page_free_no", mFreeModeuleNo);
            args.putBoolean("bundle_page_free", mFree);
            args.putSerializable("bundle_touch_type", touchTypeEnum);
            args.putString("BUNDLE_GROUP_NAME", mGroupName);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        // Landscape rounds up so an unpaired last entry still gets an item: 5 entries give 2 plus
        // 1, or 3 items, while 4 entries give 2.
        if (XAPPdeviceUtil.isLandscrope(context)) {
            int i = datas.size() % 2;
            if (i != 0){
                return datas.size()/2 + 1;
            }else {
                return datas.size() / 2;
            }
        }
        // Portrait shows one entry per item. Both branches read datas without a null check, so the
        // list must be set.
        return datas.size();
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
     * Only fragments built after this call see the new type.
     */
    public void setTouchTypeEnum(TouchTypeEnum touchTypeEnum) {
        this.touchTypeEnum = touchTypeEnum;
    }


}
