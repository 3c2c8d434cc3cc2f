/*
 * Shows a book's catalogue as a vertical list of titled sections, each holding its own nested list
 * of video entries. The outer adapter binds only items whose view mode is 5. For those it sets the
 * section title and builds a fresh inner adapter over that section's entries, laid out in a
 * one-column grid. The inner adapter fills each entry's title, duration and a thumbnail read from
 * a downloaded cache file under the book's folder, and falls back to a default image at each
 * failure point. Both levels read the outer adapter's bookid, so setBookid and setCatalogId must
 * be called before rows are bound; tapping an entry stores it on the UniNseSDK singleton and opens
 * the player page.
 */
package com.minobex.ns.ui.study;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.AnimVideoCatelog;
import com.minobex.ns.model.study.AnimVideoCatelogList;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class NewKbBookIndexAdapter extends BaseRecyclerAdapter<AnimVideoCatelog> {

    public NewKBBookIndexFragment fragment;
    public Context mContext;
    public RelativeLayout linearLayout;

    public AnimVideoList animVideoList;
    /**
     * Book id used both in the player bundle on click and as the folder name under the download
     * path when locating thumbnails; if it is null, string concatenation puts the segment "null"
     * into that path.
     */
    public String bookid;
    /**
     * Copied into each inner adapter at bind time, so changing it only affects sections bound
     * afterwards.
     */
    public String catalogId;

    public NewKbBookIndexAdapter(Context context, int itemResId, NewKBBookIndexFragment mFragment, RelativeLayout mLinearLayout, AnimVideoList animVideoList) {
        super(context, itemResId);
        mContext = context;
        fragment = mFragment;
        this.animVideoList = animVideoList;
        linearLayout = mLinearLayout;
    }


    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent,
                                                             int viewType) {
        // Every view type inflates the same section layout, but only mode 5 is filled in later, so
        // items with any other view mode appear as an unfilled section.
        return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title_new_ani, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view mode selects the holder type and, in onBindDefaultViewHolder,
        // decides whether the row is filled.
        return getItem(position).getViewMode();
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, AnimVideoCatelog item, int position) {
        switch (holder.getItemViewType()) {

            case 5:
                buildTitleModule((ModuleTitleViewHolder) holder, item, position);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // With a grid layout manager every position takes exactly one span, whatever its view
            // type, so sections sit side by side whenever the span count is above one.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    /**
     * A new inner adapter and layout manager are built on every bind, so a recycled holder always
     * shows the current section's entries and never keeps the previous section's adapter.
     */
    private void buildTitleModule(ModuleTitleViewHolder holder, AnimVideoCatelog item, int pos) {
        holder.textView.setText(item.getShowName());
        NewKbModuleSecondAdapter newKbModuleSecondAdapter = new NewKbModuleSecondAdapter(mContext, 0);
        newKbModuleSecondAdapter.setCatalogId(catalogId);
        newKbModuleSecondAdapter.setItems(item.getList());
        newKbModuleSecondAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, long itemId) {
                // The clicked entry and its display name are handed over through the UniNseSDK
                // singleton; the bundle carries only bookId.
                AnimVideoCatelogList list = newKbModuleSecondAdapter.getItem(pos);
                UniNseSDK.getInstance().setWalkManCatelogList(list);
                UniNseSDK.getInstance().setAnimname(list.getShowName());
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookid);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.NEW_KB_TOUCH_ANI_PLAYER_OLD, bundle);
            }
        });
        int span = 1;
        LinearLayoutManager linearLayoutManager;
        // A GridLayoutManager with a span of one lays the entries out as a single vertical column.
        linearLayoutManager = new GridLayoutManager(mContext , span);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        holder.mRv.setLayoutManager(linearLayoutManager);
        holder.mRv.setAdapter(newKbModuleSecondAdapter);
        holder.mRv.setVisibility(View.VISIBLE);
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    /**
     * One section row: the title text and the nested list of that section's entries.
     */
    public class ModuleTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RecyclerView mRv;
        public TextView pageTvView;

        public ModuleTitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            mRv = itemView.findViewById(R.id.recyclerView);
            pageTvView = itemView.findViewById(R.id.tv_page);
        }
    }

    public NewKBBookIndexFragment getFragment() {
        return fragment;
    }

    public void setFragment(NewKBBookIndexFragment fragment) {
        this.fragment = fragment;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Non-static inner class, so it reads the outer adapter's mContext and bookid directly; bookid
     * is read when each row is bound, not copied at construction.
     */
    public class NewKbModuleSecondAdapter extends BaseRecyclerAdapter<AnimVideoCatelogList> {

        /**
         * Set from the outer adapter for each section before its items are assigned.
         */
        public String catalogId;

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView subTitle;
            public ImageView image2;
            public RelativeLayout rlback;

            public ItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                image = (ImageView) itemView.findViewById(R.id.image);
                subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                image2 = itemView.findViewById(R.id.image2);
            }
        }

        public NewKbModuleSecondAdapter(Context context, int itemResId) {
            super(context, itemResId);
        }

        public String getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_re_new_ani_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getViewMode();
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, AnimVideoCatelogList item, int position) {
            buildItem((ItemViewHolder) holder, item);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        private void buildItem(ItemViewHolder holder, AnimVideoCatelogList item) {
            holder.title.setText(item.getShowName());
            // A channel equal to the given name gets one icon variant, and every other channel
            // gets the alternate one.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                holder.image2.setImageDrawable(mContext.getDrawable(R.drawable.su_touch_time2));
            } else {
                holder.image2.setImageDrawable(mContext.getDrawable(R.drawable.su_touch_time2_tbx));
            }

            // Rows without resources return here with the title and clock icon set, an empty
            // duration and the default image.
            if (item.getResource() == null || item.getResource().size() <= 0) {
                Log.e("xx123xx", "55555");
                holder.subTitle.setText("00:00");
                Glide.with(mContext).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(mContext, 4)).into(holder.image);
                return;
            }
            if (item.getResource() != null && item.getResource().size() > 0) {
                // The first resource's duration goes through formatSeconds and is wrapped in the
                // label text.
                holder.subTitle.setText("时长: " + formatSeconds(Long.valueOf(item.getResource().get(0).getDuration())) + "秒");
            } else {
                holder.subTitle.setText("00:00");
            }
            // Only the first resource's picture is used for the thumbnail.
            String picPth = item.getResource().get(0).getPic();
            // An empty picture path also returns early, showing the default image.
            if (StringUtils.isEmpty(picPth)) {
                Log.e("xx123xx", "44444");
                Glide.with(mContext).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(mContext, 4)).into(holder.image);
                return;
            }

            // 缓存文件名为图片文件名加密后的结果，目录为下载路径/书籍id/图片相对路径
            String[] split = picPth.split("/");
            // Worked example: a picture path img/u1/p.png splits into img, u1 and p.png; only
            // p.png goes through ResUNZip.MD5 with the SDK key, giving a name H, and the file
            // looked for is downloadPath/bookid/img/u1/H.
            String fiecacheName = ResUNZip.MD5(split[split.length - 1], UniNseSDK.getInstance().getAesKey());
            String aa = DlManager.getInstance().getDownLoadPath() +
                    File.separator + bookid;
            String aaa = "";
            // Rebuilds the relative path segment by segment with a separator before each one,
            // swapping only the last segment for the cached name.
            for (int i = 0; i < split.length; i++) {
                if (i < split.length - 1) {
                    aaa = aaa + File.separator + split[i];
                } else {
                    aaa = aaa + File.separator + fiecacheName;
                }
            }
            aa = aa + aaa;
            File file = new File(aa);
            if (file.exists()) {
                try {
                    // An existing cache file is read back through ResUNZip.getNewRes with the same
                    // key and cached name, and the result is cast to raw image bytes for decoding.
                    byte[] sss = (byte[]) ResUNZip.getNewRes(aa, UniNseSDK.getInstance().getAesKey(), "", "", "page", fiecacheName);
                    Bitmap bmp = ImageUtils.Bytes2Bimap(sss);
                    // When decoding returns null, the default drawable is shown instead of a
                    // bitmap.
                    if (null != bmp) {
                        Log.e("xx123xx", "111111");
                        Glide.with(mContext).load(bmp).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(mContext, 4)).into(holder.image);
                    } else {
                        Log.e("xx123xx", "222222");
                        Glide.with(mContext).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(mContext, 4)).into(holder.image);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other failure while reading the zip shows the default image instead.
                    Glide.with(mContext).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(mContext, 4)).into(holder.image);
                }
            } else {
                // A missing cache file shows a short toast each time such a row is bound, in
                // addition to the default image.
                Log.e("xx123xx", "3333333");
                Toast.makeText(mContext, "没有资源图片", Toast.LENGTH_SHORT).show();
                Glide.with(mContext).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(mContext, 4)).into(holder.image);
            }


        }
    }


    /**
     * Splits a millisecond count into zero-padded fields, with the number of fields depending on
     * size. For example, 999 truncates to 0 seconds and returns 00:00, and 45000 returns 45 with
     * no minute field. 125000 returns 02:05, and 3725000 is 3725 s, that is 1 h 2 min 5 s,
     * returned as 01:02:05. Negative input also returns 00:00.
     */
    public static String formatSeconds(long timeMs) {
        // 1秒 = 1000毫秒
        long totalSeconds = timeMs / 1000;
        if (totalSeconds <= 0) {
            return "00:00";
        } else if (totalSeconds < 60) {
            long second = totalSeconds % 60;
            return String.format(Locale.getDefault(), "%02d", second);
        } else if (totalSeconds < 60 * 60) {
            long minute = totalSeconds / 60;
            long second = totalSeconds % 60;
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        } else {
            long hour = totalSeconds / (60 * 60);
            long minute = totalSeconds % (60 * 60) / 60;
            long second = totalSeconds % 60;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
    }


}
