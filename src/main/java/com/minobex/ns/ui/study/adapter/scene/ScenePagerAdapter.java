/*
 * Supplies ViewPager pages for a list of RespScenePage entries, inflating one card per entry. Each
 * card shows the entry's role image, loaded from its URL or replaced by a default drawable when
 * the URL is blank, over a background set from getBgUrl. The page view itself serves as the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.minobex.ns.ui.study.adapter.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.minobex.ns.model.study.scene.RespScenePage;
import com.minobex.ns.widget.AvatarView;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import java.util.List;

public class ScenePagerAdapter extends PagerAdapter {

    public List<RespScenePage> mData;
    public Context mContext;

    public ScenePagerAdapter(List<RespScenePage> list, Context context) {
        // The list is held by reference, not copied, so changes to it need notifyDataSetChanged
        // before the pager sees them.
        mData = list;
        mContext = context;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout
                .us_scene_viewpager_item, container, false);
        ImageView img_card_item = (ImageView) view.findViewById(R.id.img_card_item);
        AvatarView img = (AvatarView) view.findViewById(R.id.center_img_card_item);

        if (StringUtils.isBlank(mData.get(position).getRoleUrl())) {
            img.setBackgroundResource(R.drawable.su_scene_whole_role);
        } else {
            img.setAvatarUrl(mData.get(position).getRoleUrl());
        }

        // getBgUrl is passed to setImageResource, so its value is used as a drawable resource id,
        // not as a URL.
        img_card_item.setImageResource(mData.get(position).getBgUrl());
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
