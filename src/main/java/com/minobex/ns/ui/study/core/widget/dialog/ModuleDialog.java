/*
 * Shows a book catalog of section titles and items in a dialog, and moves the fragment to the page
 * of whichever entry is tapped. The entry whose title equals mtitle is colored. For titles
 * containing "Language in use", the choice also depends on which page range currentPos falls in.
 * Callers keep mtitle and currentPos current through the setters and call notifyAdapter to redraw.
 * Tapping a section title may be gated: without SDK permission, the free page limit is read from
 * the book's database record, and pages at or beyond it trigger a no-pay broadcast. After any tap,
 * a repeat-reading module in status 2 that has end params is stopped.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

public class ModuleDialog extends Dialog {

    public RecyclerView recyclerView;
    public Context mContext;
    /**
     * Despite its name, this is a list. The highlight loops treat each pair of consecutive entries
     * as a page range [this page, next page), so entries are expected in ascending page order.
     */
    public List<RespBookCatalog> map;
    public BaseFragment fragment;
    public DialogAdapter dialogAdapter;
    public TextView cancelText;
    /**
     * This is the current page number, compared against each entry's getPNumber.
     */
    public int currentPos = 0;
    /**
     * A row is highlighted only when its title equals this value exactly.
     */
    public String mtitle = "";
    /**
     * The constructor does not set this. It must be set with setBookid before a section title is
     * tapped, because the title click handler calls bookid.equals.
     */
    public String bookid;
    public ImageView ivclose;

    public ModuleDialog(Context context, String mtitle, int currentPos, List<RespBookCatalog> map, BaseFragment fragment) {
        super(context);
        this.map = map;
        this.mContext = context;
        this.fragment = fragment;
        this.mtitle = mtitle;
        this.currentPos = currentPos;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    /**
     * Updates both highlight inputs at once; call notifyAdapter afterwards to redraw the rows.
     */
    public void setMtitle(String mtitle,int currentPos) {
        this.mtitle = mtitle;
        this.currentPos = currentPos;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_module, null);
        setContentView(view);
        // Tapping outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        ivclose = view.findViewById(R.id.iv_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
               dismiss();
            }
        });

        dialogAdapter = new ModuleDialog.DialogAdapter(mContext, 0);
        // The layout manager is linear, so the adapter's grid span setup is skipped when it
        // attaches.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(dialogAdapter);
        dialogAdapter.setItems(map);
    }

    /**
     * Does nothing before onCreate, because the adapter is only created there.
     */
    public void notifyAdapter() {
        if (dialogAdapter != null) {
            dialogAdapter.notifyDataSetChanged();
        }
    }

    public class DialogAdapter extends BaseRecyclerAdapter<RespBookCatalog> {
        public DialogAdapter(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public int getItemViewType(int position) {
            // View mode 5 is a section title and 6 is an item. Any other mode is inflated with the
            // title layout but not bound.
            return getItem(position).getViewMode();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        getItemViewType(position);
                        return 1;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case 6:
                    // Item rows and title rows use different holder classes;
                    // onBindDefaultViewHolder casts to the matching class by view type.
                    viewHolder = new ModuleItemViewHolder(mInflater.inflate(R.layout.us_dialog_module_item, parent, false));
                    break;
                case 5:
                    viewHolder = new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title, parent, false));
                    break;
                default:
                    viewHolder = new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title, parent, false));
            }

            return viewHolder;
        }

        @Override
        public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, RespBookCatalog bean, int position) {
            // Only types 5 and 6 are bound; rows of any other type keep only what their inflated
            // layout shows.
            switch (holder.getItemViewType()) {
                case 6:
                    buildItemModule((ModuleItemViewHolder) holder, bean);
                    break;
                case 5:
                    buildTitleModule((ModuleTitleViewHolder) holder, bean);
                    break;
            }
        }

        private void buildItemModule(final ModuleItemViewHolder holder, final RespBookCatalog item) {

            // Item rows are shown with a bullet in front of the title.
            holder.textView.setText("\u2022 " + item.getTitle());
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                if (item.getTitle().equals(mtitle)) {
                    // For "Language in use", the code finds the range [p(i), p(i+1)) that contains
                    // currentPos and colors the row by its distance from it. Example: with entry
                    // pages 10, 14 and 20 and currentPos 12, the range starting at 10 matches. An
                    // item on page 10 (distance 2, which is at most 3) gets the main color, and an
                    // item on page 20 (distance 8) is grey. If currentPos is in no range, for
                    // example at or beyond the last entry's page, this branch sets no color.
                    if (mtitle.contains("Language in use")) {
                        for (int i = 0; i < map.size(); i++) {
                            RespBookCatalog respBookCatalog = map.get(i);
                            if (i <= map.size() - 2) {
                                RespBookCatalog respBookCatalog2 = map.get(i + 1);
                                if (currentPos >= respBookCatalog.getPNumber() && currentPos < respBookCatalog2.getPNumber()) {
                                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                        if (Math.abs(currentPos - item.getPNumber()) <= 3) {
                                            holder.textView.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                                        } else {
                                            holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                                        }
                                    } else {
                                        if (Math.abs(currentPos - item.getPNumber()) <= 3) {
                                            holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                                        } else {
                                            holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A match that is not "Language in use" simply gets the main color.
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                    }

                } else {
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                }
            }else {
                // For other channels, only an exact title match is checked, with no page-range
                // logic.
                if (item.getTitle().equals(mtitle)) {
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color));
                } else {
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                }
            }

            // Tapping an item jumps the fragment to the item's page. "star" entries go to the page
            // number plus one through toJh1StarPos. This happens after dismiss(), because the work
            // is posted to the view.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (item.getVideo() != null && item.getVideo().equals("star")) {
                                fragment.toJh1StarPos(item.getPNumber() + 1);
                            } else {
                                fragment.toPos(item.getPNumber());
                            }
                            // Repeat reading is stopped only when the manager is in status 2 and
                            // also has end params.
                            if (NewStandantPointAudioManager.getInstance().getStatus() == 2 &&
                                    NewStandantPointAudioManager.getInstance().getEndParams() != null) {
                                fragment.stopReReadModule();
                            }
                        }
                    });
                    dismiss();
                }
            });
        }

        /**
         * Section titles use the same page-range rule for "Language in use". Any other exact match
         * gets a color chosen by channel.
         */
        private void buildTitleModule(final ModuleTitleViewHolder holder, final RespBookCatalog item) {
            holder.textView.setText(item.getTitle());
            Log.e("zzzabc",mtitle+":::"+ item.getTitle());

            if (item.getTitle().equals(mtitle)) {
                Log.e("zzzabc222",mtitle+"");
                if (mtitle.contains("Language in use")) {
                    for (int i = 0; i < map.size(); i++) {
                        RespBookCatalog respBookCatalog = map.get(i);
                        if (i <= map.size() - 2) {
                            RespBookCatalog respBookCatalog2 = map.get(i + 1);
                            if (currentPos >= respBookCatalog.getPNumber() && currentPos < respBookCatalog2.getPNumber()) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    if (Math.abs(currentPos - item.getPNumber()) <= 3) {
                                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                                    } else {
                                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                                    }
                                } else {
                                    if (Math.abs(currentPos - item.getPNumber()) <= 3) {
                                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                                    } else {
                                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                                    }
                                }
                            }
                        }
                    }
                }else {
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                    } else {
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                    }
                }

            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_gray));
            }
            // Unlike item rows, tapping a section title goes through the permission check, the
            // free-page check and the exercise broadcast before it navigates.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            //先判断是否有权益，无权益且超出免费页码时发送未付费广播
                            Intent intent;
                            // With permission, the only step is to flag the module change in the
                            // SDK; navigation follows below.
                            if (UniNseSDK.getInstance().hasPermission()) {
                                Log.e("sdkmessage", "点读切换目录 有权益");
                                UniNseSDK.getInstance().setFromModuleChange(true);
                                bookid.equals("jh1_V2");
                            } else {
                                // Without permission, a "star" entry of the jh1_V2 book jumps at
                                // once and returns, which skips the exercise broadcast and the
                                // repeat-reading check.
                                if(bookid.equals("jh1_V2") && item.getVideo()!=null && item.getVideo().equals("star")){
                                    fragment.toJh1StarPos(item.getPNumber() + 1);
                                    return;
                                }
                                // The book's database record must contain at least three BookInfo
                                // entries, because the start page of the entry at index 2 is the
                                // free page limit.
                                List<BookInfo> bookInfos = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookid);
                                int start = bookInfos.get(2).getPageStartNo();
                                // Pages at or beyond the limit send the no-pay broadcast with this
                                // book's id and do not navigate.
                                if(item.getPNumber() >= start){
                                    Log.e("sdkmessage", "点读切换目录 无权益");
                                    intent = new Intent("com.minobex.ns.sdk.nopay");
                                    intent.putExtra("sourceType", "tongbuexercise");
                                    intent.putExtra("bookId", bookid);
                                    UIHelper.sendBroadcast(mContext, intent);
                                    return;
                                }
                                UniNseSDK.getInstance().setCurentPage(item.getPNumber());
                                // The allowed range runs from the tapped page to the page just
                                // before the limit. Example: with a limit of 30 and a tapped page
                                // of 12, the range is "12-29".
                                int end = bookInfos.get(2).getPageStartNo() - 1;
                                UniNseSDK.getInstance().setRange(item.getPNumber()+"-"+end);
                            }
                            // Navigation follows the same rule as item rows: "star" entries go to
                            // the page number plus one, and all others go to the page itself.
                            if (item.getVideo() != null && item.getVideo().equals("star")) {
                                fragment.toJh1StarPos(item.getPNumber() + 1);
                            } else {
                                if(bookid.equals("joinin")){
                                    fragment.toPos(item.getPNumber());
                                }else {
                                    fragment.toPos(item.getPNumber());
                                }
                            }

                            // 广播给exercise 切换目录
                            if (UniNseSDK.getInstance().isFromExercise()) {
                                // This broadcast differs from the player list's: modulename is the
                                // entry's Cname, unitname is its title, bookid is empty, and type
                                // is "diandu".
                                Log.e("sdkmessage", "点读切换目录广播");
                                Intent intent_model = new Intent("com.minobex.ns.activity.switch.module");
                                intent_model.putExtra("modulename", item.getCname());
                                intent_model.putExtra("unitname", item.getTitle());
                                intent_model.putExtra("bookid","");
                                intent_model.putExtra("type","diandu");
                                UIHelper.sendBroadcast(mContext, intent_model);
                            }




                            // Repeat reading is stopped only when end params exist; status 2
                            // without them only logs.
                            if (NewStandantPointAudioManager.getInstance().getStatus() == 2){
                                if(NewStandantPointAudioManager.getInstance().getEndParams() != null){
                                    Log.e("sdk_module","目录点击 --> 复读模式item :1111");
                                    fragment.stopReReadModule();
                                }else{
                                    Log.e("sdk_module","目录点击 --> 复读模式item :2222");

                                }
                            }

                        }
                    });
                    dismiss();
                }
            });
        }

        /**
         * Returns true when cur is at or past pos. Example: pos 10 with cur 10 gives true, and cur
         * 9 gives false.
         */
        public boolean isCurrentItem(int pos, int cur) {
            if (cur >= pos) {
                return true;
            }
            return false;
        }

        /**
         * Item rows only need the title view, which carries both the bullet text and the highlight
         * color.
         */
        public class ModuleItemViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ModuleItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }

        public class ModuleTitleViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ModuleTitleViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

}
