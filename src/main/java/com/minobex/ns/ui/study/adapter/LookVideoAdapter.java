/*
 * Binds NewPageClickRead items into video cards for a BaseQuickAdapter list. Each card's cover is
 * read from a local file through ResUNZip.getNewRes with the SDK key, decoded to a bitmap, then
 * loaded by Glide with centre crop and rounded corners. The card's size, margins and play badge
 * depend on whether the device is a tablet and whether the item is chosen. setContext must be
 * called before any bind, because Glide.with and the tablet check both use that context.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.utils.XDensityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;

public class LookVideoAdapter extends BaseQuickAdapter<NewPageClickRead, BaseViewHolder> {

    public Context context;

    public LookVideoAdapter() {
        // The item layout is fixed when the adapter is built, from the channel value at that
        // moment.
        super(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP") ?
                R.layout.item_walk_look_video_new_sdk : R.layout.item_walk_look_video_new);
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, NewPageClickRead newPageClickRead) {
        ConstraintLayout constraintLayout = holder.getView(R.id.look_bg);
        // The cast expects the card's root to sit directly in a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) constraintLayout.getLayoutParams();

        // Clearing first stops a recycled card from showing the previous item's cover when this
        // item has none or its load fails.
        Glide.with(context).clear((ImageView) holder.getView(R.id.video_cover));
        if (Judge.isNotEmpty(newPageClickRead.getCoverPicPath())) {
            String[] split;
            // The file is read from getCoverpath, but the name passed to getNewRes comes from
            // ResUNZip.MD5 of the last segment of getCoverPicPath with the SDK key. For example,
            // "a/b/c.jpg" uses "c.jpg".
            split = newPageClickRead.getCoverPicPath().split("/");
            String newName = ResUNZip.MD5(split[split.length - 1], UniNseSDK.getInstance().getAesKey());
            byte[] bytes;
            boolean exists;
            File f_image;
            String filePathString = newPageClickRead.getCoverpath();


                f_image = new File(filePathString);
                exists = f_image.exists();
            // If the file is missing, no image is loaded, and the cover stays cleared.
            if (exists) {
                try {
                    bytes = (byte[]) ResUNZip.getNewRes(filePathString, UniNseSDK.getInstance().getAesKey(), "", "", "page", newName);
                    Bitmap bitmap = ImageUtils.Bytes2Bimap(bytes);
                    // The rounding transform uses the SDK's current activity context with radius
                    // 8, not the adapter's context.
                    GlideRoundTransform glideRoundTransform = new GlideRoundTransform(UniNseSDK.getInstance().getmCurentActivityContext(), 8);
                    Glide.with(context).load(bitmap).transform(new CenterCrop(), glideRoundTransform).into((ImageView) holder.getView(R.id.video_cover));
                } catch (Exception e) {
                    // A read or decode failure leaves the cover cleared and the bind goes on.
                    e.printStackTrace();
                }
            }
        }

        // Card sizes in dp (width x height): tablet chosen 181x115, tablet unchosen 167x105, phone
        // chosen 138x88, phone unchosen 127x80. Chosen cards have no left margin and unchosen ones
        // 5, with a top margin of 14 in every case.
        if (XAPPdeviceUtil.isTabletDevice(context)) {
            if (newPageClickRead.isChoose) {
                layoutParams.height = XDensityUtils.dp2px(115);
                layoutParams.width = XDensityUtils.dp2px(181);
                layoutParams.setMargins(0, XDensityUtils.dp2px(14), 0, 0);
                // A chosen card hides rl and shows the play status view; an unchosen card does the
                // reverse. Both branches set both views because holders are recycled.
                holder.setGone(R.id.rl, true);
                holder.getView(R.id.video_play_status).setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = XDensityUtils.dp2px(105);
                layoutParams.width = XDensityUtils.dp2px(167);
                layoutParams.setMargins(XDensityUtils.dp2px(5), XDensityUtils.dp2px(14), 0, 0);
                holder.setGone(R.id.rl, false);
                holder.getView(R.id.video_play_status).setVisibility(View.GONE);
            }
        } else {
            if (newPageClickRead.isChoose) {
                layoutParams.height = XDensityUtils.dp2px(88);
                layoutParams.width = XDensityUtils.dp2px(138);
                layoutParams.setMargins(0, XDensityUtils.dp2px(14), 0, 0);
                holder.setGone(R.id.rl, true);
                holder.getView(R.id.video_play_status).setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = XDensityUtils.dp2px(80);
                layoutParams.width = XDensityUtils.dp2px(127);
                layoutParams.setMargins(XDensityUtils.dp2px(5), XDensityUtils.dp2px(14), 0, 0);
                holder.setGone(R.id.rl, false);
                holder.getView(R.id.video_play_status).setVisibility(View.GONE);
            }
        }


        // The params are set again so the new size and margins take effect on this bind.
        constraintLayout.setLayoutParams(layoutParams);


        // The title is set on every bind, after the layout and cover work.
        holder.setText(R.id.video_title, newPageClickRead.getMediaName());


    }
}
