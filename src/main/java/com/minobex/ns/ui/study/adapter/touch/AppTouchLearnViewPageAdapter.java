/*
 * Feeds a ViewPager with book pages, one TouchLearnFragment per PageParams entry. Each fragment
 * gets its page object, its position, and the shared book config, free-mode flag and number, touch
 * type and group name through Bundle arguments. The constructor first renumbers every entry's
 * realNo to its list index. After that, getItem and getCount both work on the same datas list by
 * position. FragmentStatePagerAdapter decides when getItem runs, so field changes reach only
 * fragments built afterwards.
 */
package com.minobex.ns.ui.study.adapter.touch;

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

import java.util.List;

/**
 * Pager adapter that builds one TouchLearnFragment per PageParams; page state is saved and
 * restored by FragmentStatePagerAdapter.
 */
public class AppTouchLearnViewPageAdapter  extends    FragmentStatePagerAdapter {

    /**
     * List shared with the caller: dealData writes realNo and getItem writes pos into these same
     * objects.
     */
    public List<PageParams> datas;
    public RespBookConfig respBookConfig;
    public TouchTypeEnum touchTypeEnum;
    public ViewPager mViewPager;
    public  boolean mFree =false;
    public int mFreeModeuleNo ;
    public String mGroupName ;

    public AppTouchLearnViewPageAdapter(FragmentManager fm, ViewPager viewPager, List<PageParams> datas, RespBookConfig respBookConfig, boolean mFree, int mFreeModeuleNo, String mGroupName , TouchTypeEnum touchTypeEnum){
        super(fm);
        this.datas = datas;
        this.respBookConfig= respBookConfig;
        this.touchTypeEnum = touchTypeEnum;
        this.mViewPager = viewPager;
        this.mFree = mFree;
        this.mFreeModeuleNo = mFreeModeuleNo;
        this.mGroupName = mGroupName;
        // Renumbering runs before any page is built, so realNo is already set when the first
        // fragment receives its PageParams.
        dealData(datas);
    }


    /**
     * A null or empty list is left alone. Otherwise entry j gets the string form of j; for
     * example, the third entry gets "2".
     */
    public void  dealData(List<PageParams> datas){
        /**
         * realNo: 按列表下标重新编号
         */

        if(datas != null && datas.size() > 0){
            for (int j = 0; j < datas.size(); j++) {
                datas.get(j).setRealNo(""+j );
            }

        }

    }






    @Override
    public Fragment getItem(int i) {
        // Position i indexes datas directly, so getCount must keep returning datas.size().
        // getCount reads the list without a null check, so datas must be set.
        PageParams pageParams = datas.get(i);
        TouchLearnFragment fragment = new TouchLearnFragment();
        fragment.setmContext(mViewPager.getContext());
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
        // This key is upper case, unlike the others, so the reading fragment must use the same
        // spelling.
        args.putString("BUNDLE_GROUP_NAME", mGroupName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        System.out.println("position Destory"+position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }




    /**
     * Only fragments created after this call see the new type. Existing pages keep the arguments
     * they were built with.
     */
    public void setTouchTypeEnum(TouchTypeEnum touchTypeEnum){
        this.touchTypeEnum = touchTypeEnum;
    }

}
