/*
 * Shows a book's table of contents in a dialog, with two levels. Each NewResBookCatalog row shows
 * a title and a page label, and holds a nested list of its NewUnitInfo entries. A row or entry
 * whose book tag id equals catalogId is drawn in the highlight style. Tapping a title or page
 * label at either level dismisses the dialog and posts the same navigation work to the next frame.
 * That work runs the UniNseSDK permission and free-module check, may change the SDK's current page
 * and range, sends broadcasts, calls toPos on the owning AActivity and may end reread mode.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewResBookCatalog;
import com.minobex.ns.model.study.NewResObj;
import com.minobex.ns.model.study.NewUnitInfo;
import com.minobex.ns.ui.AActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import app.tracker.api.click.ClickTrackAgent;

import java.util.HashMap;
import java.util.List;

public class NewKbModuleDialog extends Dialog {
    /**
     * Catalog rows handed to the adapter in onCreate; if the list changes after the dialog is
     * shown, call notifyAdapter to redraw it.
     */
    public List<NewResBookCatalog> map;
    /**
     * Context used for inflating layouts, reading colors and drawables, and sending every
     * broadcast in this dialog.
     */
    public Context mContext;
    public RecyclerView recyclerView;
    public ImageView cancelText;
    public DialogAdapter dialogAdapter;
    /**
     * Owning activity: it receives toPos and stopReReadModule calls and supplies the book id put
     * into broadcast extras.
     */
    public AActivity fragment;

    /**
     * Set to the constructor's name argument and read back only through getMtitle.
     */
    public String mtitle = "";
    public String pagename;

    /**
     * Id of the current entry, compared with each row's getBookTagId to pick the highlight style;
     * while it is null no row is highlighted, since equals(null) is false.
     */
    public String catalogId;

    /**
     * Keeps only the context, title, catalog list and owning activity; views and the adapter are
     * created later in onCreate.
     */
    public NewKbModuleDialog(Context context, String name, int themeResId,
                             List<NewResBookCatalog> map, AActivity fragment) {
        super(context);
        this.map = map;
        this.mContext = context;
        this.fragment = fragment;
        mtitle = name;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getMtitle() {
        return mtitle;
    }

    /**
     * The adapter exists only after onCreate has run, so a call made before the dialog is first
     * shown does nothing.
     */
    public void notifyAdapter() {
        if (dialogAdapter != null){
            dialogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because the view becomes the dialog's whole content.
        View view = View.inflate(mContext, R.layout.dialog_module_new, null);
        setContentView(view);
        // A tap outside the dialog closes it like the cancel button, without running any
        // navigation.
        setCanceledOnTouchOutside(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        cancelText = view.findViewById(R.id.btn_cancel);

        dialogAdapter = new DialogAdapter(mContext, 0);

        // A vertical linear list, so the GridLayoutManager branch in
        // DialogAdapter.onAttachedToRecyclerView does not apply to this outer list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(dialogAdapter);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded with the tracking agent before the dialog closes.
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });

        // Items are set last, after the adapter is attached, so the first layout pass already has
        // the rows.
        dialogAdapter.setItems(map);
    }

    /**
     * Set this before the dialog is shown, or call notifyAdapter afterwards: the highlight and
     * every nested adapter read catalogId at bind time.
     */
    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    /**
     * Updates the title together with a page name; neither call affects views that are already
     * bound.
     */
    public void setMtitle(String title, String pageName) {
        mtitle = title;
        pagename = pageName;
    }

    /**
     * 动态类型 适配器
     */
    public class DialogAdapter extends BaseRecyclerAdapter<NewResBookCatalog> {

        /**
         * The mode is passed straight to BaseRecyclerAdapter, which also provides mInflater and
         * getItem.
         */
        public DialogAdapter(Context context, int mode) {
            super(context, mode);
        }

        /**
         * Only a GridLayoutManager is changed here: each position gets a span size of 1, so every
         * row fills exactly one column.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) layoutManager;
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
            // View type 6 inflates the plain item layout; 5 and any other value fall to the title
            // layout, so unknown modes still get a valid holder.
            switch (viewType) {
                case 5:
                default:
                    return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title, parent, false));
                case 6:
                    return new ModuleItemViewHolder(mInflater.inflate(R.layout.us_dialog_module_item, parent, false));
            }
        }

        @Override
        public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final NewResBookCatalog item, int position) {
            // Only type 5 holders are filled; a row of mode 6 gets a ModuleItemViewHolder that
            // keeps its inflated text.
            switch (holder.getItemViewType()) {
                case 5:
                    buildTitleModule((ModuleTitleViewHolder) holder, item);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The layout comes from the model's view mode, so the data decides whether a row is a
            // title block or a plain item.
            NewResBookCatalog item = getItem(position);
            return item.getViewMode();
        }

        /**
         * Fills one catalog row: title, page label such as "第12页" for page name 12, highlight
         * color, click handlers on both texts, and a freshly built nested list of the row's units.
         */
        private void buildTitleModule(final ModuleTitleViewHolder holder, final NewResBookCatalog item) {
            holder.textView.setText(item.getTitle());
            holder.pageTvView.setText("第" + item.getPageName() + "页");
            // getBookTagId must not be null here; the row turns categray_color2 when it is the
            // current catalog and categray_color5 otherwise.
            if (item.getBookTagId().equals(catalogId)) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color5));
            }

            // The page label and the title share one handler, so both run the same navigation.
            holder.pageTvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    click(v, item);
                }
            });

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    click(v, item);
                }
            });
            // A new nested adapter is built on every bind, so the nested list always takes the
            // catalogId current at that moment.
            NewKbModuleSecondAdapter kbModuleSecondAdapter = new NewKbModuleSecondAdapter(NewKbModuleDialog.this.getContext(), 0);
            kbModuleSecondAdapter.setCatalogId(catalogId);
            kbModuleSecondAdapter.setItems(item.getUnitInfo());
            // One span makes the nested grid act as a single vertical column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            holder.mRv.setLayoutManager(gridLayoutManager);
            holder.mRv.setAdapter(kbModuleSecondAdapter);
            // Forced visible on each bind, since a recycled holder comes back with whatever
            // visibility it had before.
            holder.mRv.setVisibility(View.VISIBLE);
        }

        /**
         * Runs navigation for a catalog row; the work is posted to the view, so dismiss below is
         * called before any of it runs.
         */
        public void click(final View v, final NewResBookCatalog item) {
            v.post(new Runnable() {
                @Override
                public void run() {

            // Users without permission may open only free modules, and get a page range computed
            // here; users with permission skip the range step.
            if (!UniNseSDK.getInstance().hasPermission()) {
                // A locked module sends the no-pay broadcast with the book id and returns, so no
                // navigation happens, but the dialog is still dismissed.
                if (!isFreeModule(item)) {
                    Log.e("sdkmessage", "点读切换目录 无权益");
                    Intent intent0 = new Intent("com.minobex.ns.sdk.nopay");
                    intent0.putExtra("sourceType", "tongbuexercise");
                    intent0.putExtra("bookId", fragment.getBookId());
                    UIHelper.sendBroadcast(mContext, intent0);
                    return;
                }
                // When the book JSON or its pages are missing, the SDK page and range stay
                // unchanged and navigation still goes on.
                if ((UniNseSDK.getInstance().getNewBookJson() != null) && (UniNseSDK.getInstance().getNewBookJson().getPages() != null)) {
                    if (UniNseSDK.getInstance().getNewBookJson().getPages() != null && UniNseSDK.getInstance().getNewBookJson().getPages().size() > 0) {
                        // The range length counts every page whose module name equals that of page
                        // 0, wherever it sits; for modules [A, A, A, B, B] bpagelength is 3 and
                        // the range is "0-3".
                        String bname = UniNseSDK.getInstance().getNewBookJson().getPages().get(0).getModuleName();
                        int bpagelength = 0;
                        for (int j = 0; j < UniNseSDK.getInstance().getNewBookJson().getPages().size(); j++) {
                            if (UniNseSDK.getInstance().getNewBookJson().getPages().get(j).getModuleName().equals(bname)) {
                                bpagelength += 1;
                            }
                        }
                        int bfrompage = 0;
                        // The loop does not break, so the last matching index wins; for catalog
                        // ids [c1, c1, c2, c2, c3] and tag c2, bfrompage is 3, and with no match
                        // it stays 0.
                        for (int i = 0; i < UniNseSDK.getInstance().getNewBookJson().getPages().size(); i++) {
                            if (UniNseSDK.getInstance().getNewBookJson().getPages().get(i).getCatalogId().equals(item.getBookTagId())) {
                                bfrompage = i;
                            }
                        }
                        UniNseSDK.getInstance().setCurentPage(bfrompage);
                        // The range always starts at 0 and uses the counted length as its end
                        // value.
                        UniNseSDK.getInstance().setRange("0-" + bpagelength);
                    }
                }
            } else {
                Log.e("sdkmessage", "点读切换目录 有权益");
                // Permitted users only raise the module-change flag; the SDK's current page and
                // range are left as they were.
                UniNseSDK.getInstance().setFromModuleChange(true);
            }

            //退出单词测试的广播
            if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() || NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {
                Intent intent_exit = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                UIHelper.sendBroadcast(mContext, intent_exit);
            }

            // Every path that reaches here, permitted or free, moves the activity to the row's
            // page name.
            fragment.toPos(item.getPageName());

            // The switch broadcast is sent only when the SDK reports that it came from an
            // exercise; modulename and unitname both carry the row's title.
            if (UniNseSDK.getInstance().isFromExercise()) {
                Log.e("sdkmessage", "点读切换目录广播");
                Intent intent = new Intent("com.minobex.ns.activity.switch.module");                                      //切换广播
                intent.putExtra("modulename", item.getTitle());
                intent.putExtra("unitname", item.getTitle());
                intent.putExtra("bookid", fragment.getBookId());
                intent.putExtra("type", "diandu");
                UIHelper.sendBroadcast(mContext, intent);
            }
            // In status 2 the reread mode is stopped only when end params are set; otherwise the
            // case is only logged.
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                    Log.e("sdk_module", "目录点击 --> 复读模式item :1111");
                    fragment.stopReReadModule();
                } else {
                    Log.e("sdk_module", "目录点击 --> 复读模式item :2222");
                }

            }
                }
            });
            // Called right away, before the posted work runs, so the dialog closes on every tap,
            // including taps that end in the no-pay broadcast.
            dismiss();
        }

        /**
         * The item is free only when the first page with its catalog id gives a module name whose
         * resobj entry exists with index 0. A null or empty resobj map gives false. The SDK's book
         * JSON and its page list must not be null here.
         */
        public boolean isFreeModule(NewResBookCatalog item) {
            String mcatalogId = item.getBookTagId();
            NewBookJson bookJsonBuild = UniNseSDK.getInstance().getNewBookJson();
            List<NewBookPages> bookPages = bookJsonBuild.getPages();
            String moduleName = "";
            for (int i = 0; i < bookPages.size(); i++) {
                // Breaks on the first match, unlike the range loop in click, which keeps the last
                // match.
                if (bookPages.get(i).getCatalogId().equals(mcatalogId)) {
                    moduleName = bookPages.get(i).getModuleName();
                    break;
                }
            }
            HashMap<String, NewResObj> mHashMap = bookJsonBuild.getResobj();
            if (mHashMap != null && mHashMap.size() > 0) {
                NewResObj newResObj = mHashMap.get(moduleName);
                if (newResObj != null && newResObj.getIndex() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Same rule as the catalog overload, keyed on a unit's book tag id; the nested adapter's
         * click handlers call this one.
         */
        public boolean isFreeModule(NewUnitInfo index) {
            String mcatalogId = index.getBookTagId();
            NewBookJson bookJsonBuild = UniNseSDK.getInstance().getNewBookJson();
            List<NewBookPages> bookPages = bookJsonBuild.getPages();
            String moduleName = "";
            for (int i = 0; i < bookPages.size(); i++) {
                if (bookPages.get(i).getCatalogId().equals(mcatalogId)) {
                    moduleName = bookPages.get(i).getModuleName();
                    break;
                }
            }
            HashMap<String, NewResObj> mHashMap = bookJsonBuild.getResobj();
            if (mHashMap != null && mHashMap.size() > 0) {
                NewResObj newResObj = mHashMap.get(moduleName);
                if (newResObj != null && newResObj.getIndex() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Holds the title text, the page label and the nested RecyclerView that buildTitleModule
         * fills.
         */
        public class ModuleTitleViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public RecyclerView mRv;
            public TextView pageTvView;

            public ModuleTitleViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_title);
                mRv = itemView.findViewById(R.id.recyclerView);
                pageTvView = itemView.findViewById(R.id.tv_page);
            }
        }

        /**
         * Created for view type 6; onBindDefaultViewHolder leaves it as inflated.
         */
        public class ModuleItemViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ModuleItemViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_title);
            }
        }

        /**
         * Nested adapter for one catalog row's units; it keeps its own copy of catalogId, set once
         * when buildTitleModule creates it.
         */
        public class NewKbModuleSecondAdapter extends BaseRecyclerAdapter<NewUnitInfo> {
            public String catalogId;

            public NewKbModuleSecondAdapter(Context context, int mode) {
                super(context, mode);
            }

            @Override
            public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
                // Every view type gets the same cell layout, whatever getItemViewType returns.
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_re, parent, false));
            }

            public void setCatalogId(String catalogId) {
                this.catalogId = catalogId;
            }

            public String getCatalogId() {
                return catalogId;
            }

            @Override
            public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final NewUnitInfo item, int position) {
                buildItem((ItemViewHolder) holder, item);
            }

            /**
             * Both branches set typeface, colors, marker visibility and background, because
             * holders are recycled: a branch that skipped one would leave the bold or highlighted
             * look of an earlier row.
             */
            private void buildItem(ItemViewHolder holder, final NewUnitInfo item) {
                holder.title.setText(item.getTitle());
                holder.page.setText("第" + item.getPageName() + "页");

                // Needs a non-null unit tag id; a match gives categray_color2 text, bold type, a
                // visible marker and the ll_bgx background.
                if (item.getBookTagId().equals(catalogId)) {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                    holder.page.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                    holder.page.setTypeface(null, (Typeface.BOLD));
                    holder.title.setTypeface(null, (Typeface.BOLD));
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.ll_bgx));
                } else {
                    holder.page.setTypeface(null, (Typeface.NORMAL));
                    holder.title.setTypeface(null, (Typeface.NORMAL));
                    // INVISIBLE rather than GONE keeps the marker's space, so text stays in the
                    // same place in selected and plain rows.
                    holder.iv.setVisibility(View.INVISIBLE);
                    holder.page.setTextColor(mContext.getResources().getColor(R.color.categray_color4));
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.categray_color3));
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.ll_bgx_normal));
                }
                // Runs the same sequence as DialogAdapter.click, but with this NewUnitInfo; the
                // title handler below repeats it, so a change to the flow must be made in all
                // three places.
                holder.page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTrackAgent.trackClick(v);
                        v.post(new Runnable() {
                            @Override
                            public void run() {

                        if (!UniNseSDK.getInstance().hasPermission()) {
                            // Resolves to the enclosing DialogAdapter's NewUnitInfo overload,
                            // because this adapter does not extend DialogAdapter.
                            if (!isFreeModule(item)) {
                                Log.e("sdkmessage", "点读切换目录 无权益");
                                Intent intent0 = new Intent("com.minobex.ns.sdk.nopay");
                                intent0.putExtra("sourceType", "tongbuexercise");
                                intent0.putExtra("bookId", fragment.getBookId());
                                UIHelper.sendBroadcast(mContext, intent0);
                                // Leaves only the posted work; the dismiss call below has already
                                // run.
                                return;
                            }
                            if ((UniNseSDK.getInstance().getNewBookJson() != null) && (UniNseSDK.getInstance().getNewBookJson().getPages() != null)) {
                                if (UniNseSDK.getInstance().getNewBookJson().getPages() != null && UniNseSDK.getInstance().getNewBookJson().getPages().size() > 0) {
                                    String bname = UniNseSDK.getInstance().getNewBookJson().getPages().get(0).getModuleName();
                                    int bpagelength = 0;
                                    for (int j = 0; j < UniNseSDK.getInstance().getNewBookJson().getPages().size(); j++) {
                                        if (UniNseSDK.getInstance().getNewBookJson().getPages().get(j).getModuleName().equals(bname)) {
                                            bpagelength += 1;
                                        }
                                    }
                                    int bfrompage = 0;
                                    for (int i = 0; i < UniNseSDK.getInstance().getNewBookJson().getPages().size(); i++) {
                                        // As in click, the last page whose catalog id equals the
                                        // unit's tag becomes the current page, or 0 when none
                                        // matches.
                                        if (UniNseSDK.getInstance().getNewBookJson().getPages().get(i).getCatalogId().equals(item.getBookTagId())) {
                                            bfrompage = i;
                                        }
                                    }
                                    UniNseSDK.getInstance().setCurentPage(bfrompage);
                                    UniNseSDK.getInstance().setRange("0-" + bpagelength);
                                }
                            }
                        } else {
                            Log.e("sdkmessage", "点读切换目录 有权益");
                            UniNseSDK.getInstance().setFromModuleChange(true);
                        }

                        //退出单词测试的广播
                        if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() || NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {
                            Intent intent_exit = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                            UIHelper.sendBroadcast(mContext, intent_exit);
                        }

                        // Moves to the unit's own page name, not that of its parent row.
                        fragment.toPos(item.getPageName());

                        if (UniNseSDK.getInstance().isFromExercise()) {
                            Log.e("sdkmessage", "点读切换目录广播");
                            Intent intent = new Intent("com.minobex.ns.activity.switch.module");                                      //切换广播
                            intent.putExtra("modulename", item.getTitle());
                            intent.putExtra("unitname", item.getTitle());
                            intent.putExtra("bookid", fragment.getBookId());
                            intent.putExtra("type", "diandu");
                            UIHelper.sendBroadcast(mContext, intent);
                        }
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                                Log.e("sdk_module", "目录点击 --> 复读模式item :1111");
                                fragment.stopReReadModule();
                            } else {
                                Log.e("sdk_module", "目录点击 --> 复读模式item :2222");
                            }

                        }
                            }
                        });
                        // Closes the dialog before the posted work above runs.
                        dismiss();
                    }
                });

                // Same flow as the page handler, so a tap on either text of a unit row behaves the
                // same.
                holder.title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTrackAgent.trackClick(v);
                        v.post(new Runnable() {
                            @Override
                            public void run() {

                        if (!UniNseSDK.getInstance().hasPermission()) {
                            if (!isFreeModule(item)) {
                                Log.e("sdkmessage", "点读切换目录 无权益");
                                Intent intent0 = new Intent("com.minobex.ns.sdk.nopay");
                                intent0.putExtra("sourceType", "tongbuexercise");
                                intent0.putExtra("bookId", fragment.getBookId());
                                UIHelper.sendBroadcast(mContext, intent0);
                                return;
                            }
                            if ((UniNseSDK.getInstance().getNewBookJson() != null) && (UniNseSDK.getInstance().getNewBookJson().getPages() != null)) {
                                if (UniNseSDK.getInstance().getNewBookJson().getPages() != null && UniNseSDK.getInstance().getNewBookJson().getPages().size() > 0) {
                                    String bname = UniNseSDK.getInstance().getNewBookJson().getPages().get(0).getModuleName();
                                    int bpagelength = 0;
                                    for (int j = 0; j < UniNseSDK.getInstance().getNewBookJson().getPages().size(); j++) {
                                        if (UniNseSDK.getInstance().getNewBookJson().getPages().get(j).getModuleName().equals(bname)) {
                                            bpagelength += 1;
                                        }
                                    }
                                    int bfrompage = 0;
                                    for (int i = 0; i < UniNseSDK.getInstance().getNewBookJson().getPages().size(); i++) {
                                        // Matches on the unit's book tag id, the same key the
                                        // highlight and isFreeModule use.
                                        if (UniNseSDK.getInstance().getNewBookJson().getPages().get(i).getCatalogId().equals(item.getBookTagId())) {
                                            bfrompage = i;
                                        }
                                    }
                                    UniNseSDK.getInstance().setCurentPage(bfrompage);
                                    UniNseSDK.getInstance().setRange("0-" + bpagelength);
                                }
                            }
                        } else {
                            Log.e("sdkmessage", "点读切换目录 有权益");
                            UniNseSDK.getInstance().setFromModuleChange(true);
                        }

                        //退出单词测试的广播
                        if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() || NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {
                            Intent intent_exit = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                            UIHelper.sendBroadcast(mContext, intent_exit);
                        }

                        fragment.toPos(item.getPageName());

                        if (UniNseSDK.getInstance().isFromExercise()) {
                            Log.e("sdkmessage", "点读切换目录广播");
                            Intent intent = new Intent("com.minobex.ns.activity.switch.module");                                      //切换广播
                            intent.putExtra("modulename", item.getTitle());
                            intent.putExtra("unitname", item.getTitle());
                            intent.putExtra("bookid", fragment.getBookId());
                            intent.putExtra("type", "diandu");
                            UIHelper.sendBroadcast(mContext, intent);
                        }
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                                Log.e("sdk_module", "目录点击 --> 复读模式item :1111");
                                fragment.stopReReadModule();
                            } else {
                                Log.e("sdk_module", "目录点击 --> 复读模式item :2222");
                            }

                        }
                            }
                        });
                        // Dismiss comes right after posting here too, so the dialog is gone
                        // whether or not the unit turns out to be locked.
                        dismiss();
                    }
                });
            }


            @Override
            public int getItemViewType(int position) {
                // The view type comes from the unit's view mode, but onCreateDefaultViewHolder
                // ignores it and inflates one layout.
                NewUnitInfo item = getItem(position);
                return item.getViewMode();
            }

            /**
             * Holds the two texts, the selection marker and the row container whose background
             * buildItem swaps.
             */
            public class ItemViewHolder extends RecyclerView.ViewHolder {
                public TextView title;
                public TextView page;
                public ImageView iv;
                public RelativeLayout rlback;

                public ItemViewHolder(View itemView) {
                    super(itemView);
                    title = itemView.findViewById(R.id.tv_title);
                    iv = itemView.findViewById(R.id.iv);
                    page = itemView.findViewById(R.id.tv_page);
                    rlback = itemView.findViewById(R.id.rl_item);
                }
            }
        }
    }
}
