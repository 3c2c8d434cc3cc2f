/*
 * Shows a catalog of book sections as a list of title rows, each holding a nested one-column list
 * of unit rows, and moves the reader to the chosen page when either kind of row is tapped. The
 * outer adapter binds each catalog entry. For each entry it creates a new inner adapter for that
 * entry's units and passes on the current catalog id so the active row can be highlighted. A tap
 * on any title or page label first hides the overlay layout given at construction. It then posts a
 * runnable that checks the SDK permission and whether the section is free, updates the SDK paging
 * state, sends the needed broadcasts and calls the host activity to jump to the page. Both
 * adapters read shared SDK singleton state and the outer fields mContext, fragment, catalogId and
 * linearLayout.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import app.tracker.api.click.ClickTrackAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Outer adapter over NewResBookCatalog entries; the inner NewKbModuleSecondAdapter and both holder
 * classes are non-static, so they reach these fields directly.
 */
public class DialogAdapter extends BaseRecyclerAdapter<NewResBookCatalog> {

    /**
     * Used for color and drawable lookups and as the sender context for every broadcast, in the
     * outer and the inner adapter.
     */
    public Context mContext;
    /**
     * Host activity; the click handlers ask it for the book id, tell it which page to move to, and
     * ask it to stop repeat-reading.
     */
    public AActivity fragment;
    /**
     * Id of the currently active catalog entry; rows whose getBookTagId() equals it are drawn
     * highlighted, and it is copied into each nested adapter at bind time.
     */
    public String catalogId;
    /**
     * Holds the list passed to the constructor; the rows drawn come from the items held by the
     * base adapter, not from this field.
     */
    public List<NewResBookCatalog> map;
    /**
     * Container hidden on every title, page or unit tap, as soon as the tap is handled and before
     * the posted navigation work runs.
     */
    public RelativeLayout linearLayout;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public AActivity getFragment() {
        return fragment;
    }

    public void setFragment(AActivity fragment) {
        this.fragment = fragment;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public List<NewResBookCatalog> getMap() {
        return map;
    }

    public void setMap(List<NewResBookCatalog> map) {
        this.map = map;
    }

    /**
     * Stores its arguments as given; linearLayout and fragment are dereferenced in click handlers,
     * so a tap fails if either was passed as null.
     */
    public DialogAdapter(Context context, int layoutId, AActivity fragment, String catalogId, List<NewResBookCatalog> map, RelativeLayout linearLayout) {
        super(context, layoutId);
        mContext = context;
        this.fragment = fragment;
        this.catalogId = catalogId;
        this.map = map;
        this.linearLayout = linearLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever viewMode the item carries; onBindDefaultViewHolder fills in
        // only rows whose type is 5.
        return getItem(position).getViewMode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A span lookup is installed only when the list uses a grid; any other layout manager is
        // left unchanged.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int viewType) {
                    // The argument is the adapter position, which is turned into a view type here;
                    // because the switch holds only a default branch, every row takes exactly one
                    // column whatever its type.
                    int type = getItemViewType(viewType);
                    switch (type) {
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder class; only the channel string picks which of the
        // two title layouts is inflated.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title_xbz, parent, false));
        } else {
            return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title, parent, false));

        }
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, NewResBookCatalog item, int position) {
        // A holder whose type is not 5 is created but never bound, so it keeps whatever text and
        // listeners it had before.
        switch (holder.getItemViewType()) {
            case 5:
                buildTitleModule((ModuleTitleViewHolder) holder, item);
                break;
        }
    }

    /**
     * Fills one title row: its label, its page label, colors that depend on the channel and on
     * whether this entry is active, tap handlers, and a nested list of the entry's units.
     */
    private void buildTitleModule(ModuleTitleViewHolder holder, final NewResBookCatalog item) {
        holder.textView.setText(item.getTitle());
        // The page name is placed inside a fixed prefix and suffix to make the page label.
        holder.pageTvView.setText("第" + item.getPageName() + "页");
        // On the channel matched here, both the title and page label change color when the entry
        // is active. In the other branch only the title color changes, so the page label keeps the
        // color set by its layout.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (item.getBookTagId().equals(catalogId)) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                holder.pageTvView.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color5));
                holder.pageTvView.setTextColor(mContext.getResources().getColor(R.color.categray_color4));
            }
        } else {
            if (item.getBookTagId().equals(catalogId)) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.categray_color5));
            }
        }
        // The page label and the title share the same handler, so a tap on either one moves to
        // this entry's page.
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
        // A new nested adapter is created on every bind, so the units shown always come from the
        // item just bound. The active catalog id is set before the items so the first draw already
        // highlights correctly.
        NewKbModuleSecondAdapter adapter2 = new NewKbModuleSecondAdapter(mContext, 0);
        adapter2.setCatalogId(catalogId);
        adapter2.setItems(item.getUnitInfo());
        // A grid with one span lays out the units in a single column; it is held as
        // LinearLayoutManager, its superclass.
        LinearLayoutManager manager2 = new GridLayoutManager(mContext, 1);
        manager2.setSmoothScrollbarEnabled(true);
        holder.mRv.setLayoutManager(manager2);
        holder.mRv.setAdapter(adapter2);
        holder.mRv.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the module name of the first page whose catalogId equals the unit's bookTagId, then
     * looks that name up in the book's resobj map. For example, with pages [{c1, M1}, {c2, M2}]
     * and bookTagId c2 the name is M2, and the result is true only if resobj maps M2 to an entry
     * whose index is 0.
     */
    public boolean isFreeModule(NewUnitInfo item) {
        String bookTagId = item.getBookTagId();
        NewBookJson catalogMap1 = UniNseSDK.getInstance().getNewBookJson();
        List<NewBookPages> pages = catalogMap1.getPages();
        String moduleName = "";
        // The loop stops at the first matching page; if none matches, moduleName stays at its
        // initial value.
        for (int i = 0; i < pages.size(); i++) {
            //根据catlogId在pages查到moduleName
            if (pages.get(i).getCatalogId().equals(bookTagId)) {
                moduleName = pages.get(i).getModuleName();
                break;
            }
        }
        boolean free = false;
        HashMap<String, NewResObj> resobj = catalogMap1.getResobj();
        // A null or empty resobj map, or no entry for the module, makes the answer false.
        if (resobj != null && resobj.size() > 0) {
            NewResObj newResObj = resobj.get(moduleName);
            if (newResObj != null && newResObj.getIndex() == 0) {
                free = true;
            }
        }
        return free;
    }

    /**
     * Same lookup as the NewUnitInfo overload, keyed by the catalog entry's bookTagId; used by
     * click for title rows.
     */
    public boolean isFreeModule(NewResBookCatalog resbook) {
        String bookTagId = resbook.getBookTagId();
        NewBookJson catalogMap1 = UniNseSDK.getInstance().getNewBookJson();
        List<NewBookPages> pages = catalogMap1.getPages();
        String moduleName = "";
        for (int i = 0; i < pages.size(); i++) {
            //根据catlogId在pages查到moduleName
            if (pages.get(i).getCatalogId().equals(bookTagId)) {
                moduleName = pages.get(i).getModuleName();
                break;
            }
        }
        boolean free = false;
        HashMap<String, NewResObj> resobj = catalogMap1.getResobj();
        if (resobj != null && resobj.size() > 0) {
            NewResObj newResObj = resobj.get(moduleName);
            if (newResObj != null && newResObj.getIndex() == 0) {
                free = true;
            }
        }
        return free;
    }

    /**
     * Handles a tap on a title row. It hides linearLayout at once, and the navigation work runs in
     * the posted runnable after this method returns.
     */
    public void click(View v, final NewResBookCatalog item) {
        // The work is posted to the tapped view, so it runs on the UI thread after the current
        // event finishes, and only once the hide below has already been applied.
        v.post(new Runnable() {
            @Override
            public void run() {
                // Three outcomes: no permission and the section is not free, so the request is
                // refused; no permission but the section is free, so the SDK paging is limited;
                // permission granted, so the module-change flag is set.
                if (!UniNseSDK.getInstance().hasPermission()) {
                    //无权限
                    if (!isFreeModule(item)) {
                        // The refusal broadcast carries the source type and book id, and the
                        // return skips every step below, including the page jump; the overlay
                        // still closes because it is hidden outside the runnable.
                        Log.e("sdkmessage", "点读切换目录 无权益");
                        Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                        intent.putExtra("sourceType", "tongbuexercise");
                        intent.putExtra("bookId", fragment.getBookId());
                        UIHelper.sendBroadcast(mContext, intent);
                        return;
                    } else {
                        // Paging values are set only when the book has at least one page;
                        // otherwise the jump below still happens with the SDK paging left as it
                        // was.
                        if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getPages() != null
                                && UniNseSDK.getInstance().getNewBookJson().getPages().size() > 0) {
                            // 统计首个模块的页数，设置当前页和页码范围
                            List<NewBookPages> pages = UniNseSDK.getInstance().getNewBookJson().getPages();
                            String moduleName = pages.get(0).getModuleName();
                            List<NewBookPages> pages1 = UniNseSDK.getInstance().getNewBookJson().getPages();
                            // Counts the pages that share the first page's module name; for
                            // modules [A, A, A, B, A] the count is 4, because matching pages need
                            // not be next to each other.
                            int range = 0;
                            for (int k = 0; k < pages1.size(); k++) {
                                if (pages1.get(k).getModuleName().equals(moduleName)) {
                                    range++;
                                }
                            }
                            // Takes the last page index whose catalogId matches, since the loop
                            // does not break; with catalogIds [x, y, y] and bookTagId y, page
                            // becomes 2. With no match it stays 0.
                            int page = 0;
                            for (int k = 0; k < pages1.size(); k++) {
                                if (pages1.get(k).getCatalogId().equals(item.getBookTagId())) {
                                    page = k;
                                }
                            }
                            UniNseSDK.getInstance().setCurentPage(page);
                            // For the count of 4 above, the range string is "0-4".
                            UniNseSDK.getInstance().setRange("0-" + range);
                        }
                    }
                } else {
                    Log.e("sdkmessage", "点读切换目录 有权益");
                    // With permission no paging range is set; only the module-change flag is
                    // raised.
                    UniNseSDK.getInstance().setFromModuleChange(true);
                }
                // If the audio manager is in either the know or the word state, a broadcast is
                // sent before the page jump.
                if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() || NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {
                    Intent intent = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                    UIHelper.sendBroadcast(mContext, intent);
                }
                // The jump uses the entry's page name, the same value shown in the page label.
                fragment.toPos(item.getPageName());
                //从exercise跳点读
                if (UniNseSDK.getInstance().isFromExercise()) {
                    Log.e("sdkmessage", "点读切换目录广播");
                    // Sent only when the SDK says the reader came from an exercise; the entry
                    // title fills both the module and unit extras, and the type extra is fixed.
                    Intent intent = new Intent("com.minobex.ns.activity.switch.module");
                    intent.putExtra("modulename", item.getTitle());
                    intent.putExtra("unitname", item.getTitle());
                    intent.putExtra("bookid", fragment.getBookId());
                    intent.putExtra("type", "diandu");
                    UIHelper.sendBroadcast(mContext, intent);
                }
                // 复读模式下选目录时停止复读
                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                    // In status 2, repeat-reading is stopped only when end parameters are set;
                    // without them the click only logs.
                    if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                        Log.e("sdk_module", "目录点击 --> 复读模式item :1111");
                        fragment.stopReReadModule();
                    } else {
                        Log.e("sdk_module", "目录点击 --> 复读模式item :2222");
                    }
                }
            }
        });


        // Runs on the tap itself, so the overlay disappears even when the posted runnable later
        // refuses the request.
        linearLayout.setVisibility(View.GONE);
    }


    // 模块标题
    public class ModuleTitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title label, page label and the nested list of units, looked up once in the constructor
         * by the ids tv_title, tv_page and recyclerView.
         */
        public TextView textView;
        public TextView pageTvView;
        public RecyclerView mRv;

        public ModuleTitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            mRv = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            pageTvView = (TextView) itemView.findViewById(R.id.tv_page);
        }
    }

    // 模块条目
    public class ModuleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        /**
         * Looks up only the tv_title label.
         */
        public ModuleItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    /**
     * Inner adapter for the units of one catalog entry. Being non-static, it shares the outer
     * context, host activity and overlay, and its tap handlers call the outer
     * isFreeModule(NewUnitInfo).
     */
    public class NewKbModuleSecondAdapter extends BaseRecyclerAdapter<NewUnitInfo> {
        /**
         * Set by the outer buildTitleModule before items are supplied; this hides the outer
         * catalogId, so highlighting here reads this copy.
         */
        public String catalogId;

        public NewKbModuleSecondAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public int getItemViewType(int position) {
            // Taken from the unit's viewMode; every type is bound by the same buildItem.
            return getItem(position).getViewMode();
        }

        public String getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            // The layout depends only on the channel string; every unit row uses ItemViewHolder.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {

                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_re_xbz, parent, false));
            } else {
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_re, parent, false));

            }
        }

        @Override
        public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, NewUnitInfo item, int position) {
            // The holder is always cast to ItemViewHolder, which matches onCreateDefaultViewHolder
            // because that creates nothing else.
            buildItem((ItemViewHolder) holder, item);
        }

        /**
         * Draws one unit row and wires its title and page label to the same navigation logic as
         * the outer click, but using the unit's own bookTagId, page name and title.
         */
        private void buildItem(ItemViewHolder holder, final NewUnitInfo item) {
            holder.title.setText(item.getTitle());
            holder.page.setText("第" + item.getPageName() + "页");
            // The active unit gets bold text, a visible icon and a selected background; the
            // drawable and colors used depend on the channel.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                if (item.getBookTagId().equals(catalogId)) {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                    holder.page.setTextColor(mContext.getResources().getColor(R.color.sdk_app_main_color));
                    holder.page.setTypeface(null, Typeface.BOLD);
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.ll_bgx_xbz));
                } else {
                    // Each property set in the active branch is reset here, so a recycled holder
                    // that last showed the active unit does not keep its bold text, icon or
                    // background.
                    holder.page.setTypeface(null, Typeface.NORMAL);
                    holder.title.setTypeface(null, Typeface.NORMAL);
                    holder.iv.setVisibility(View.INVISIBLE);
                    holder.page.setTextColor(mContext.getResources().getColor(R.color.categray_color4));
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.categray_color3));
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.ll_bgx_normal));
                }
            } else {
                // Same highlight rules with this channel's color and background; the inactive
                // colors and background match the other channel's.
                if (item.getBookTagId().equals(catalogId)) {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                    holder.page.setTextColor(mContext.getResources().getColor(R.color.categray_color2));
                    holder.page.setTypeface(null, Typeface.BOLD);
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.ll_bgx));
                } else {
                    holder.page.setTypeface(null, Typeface.NORMAL);
                    holder.title.setTypeface(null, Typeface.NORMAL);
                    holder.iv.setVisibility(View.INVISIBLE);
                    holder.page.setTextColor(mContext.getResources().getColor(R.color.categray_color4));
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.categray_color3));
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.ll_bgx_normal));
                }
            }
            // Same steps as the outer click, but the free check uses the NewUnitInfo overload and
            // the page jump uses the unit's page name.
            holder.page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            // No permission and not free sends the refusal broadcast and returns.
                            // No permission but free limits paging to the first module. Permission
                            // sets the module-change flag.
                            if (!UniNseSDK.getInstance().hasPermission()) {
                                //无权限
                                if (!isFreeModule(item)) {
                                    Log.e("sdkmessage", "点读切换目录 无权益");
                                    Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                                    intent.putExtra("sourceType", "tongbuexercise");
                                    intent.putExtra("bookId", fragment.getBookId());
                                    UIHelper.sendBroadcast(mContext, intent);
                                    return;
                                } else {
                                    // The range counts the first module's pages, and the current
                                    // page is the last index whose catalogId equals this unit's
                                    // bookTagId.
                                    if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getPages() != null
                                            && UniNseSDK.getInstance().getNewBookJson().getPages().size() > 0) {
                                        // 统计首个模块的页数，设置当前页和页码范围
                                        List<NewBookPages> pages = UniNseSDK.getInstance().getNewBookJson().getPages();
                                        String moduleName = pages.get(0).getModuleName();
                                        List<NewBookPages> pages1 = UniNseSDK.getInstance().getNewBookJson().getPages();
                                        int range = 0;
                                        for (int k = 0; k < pages1.size(); k++) {
                                            if (pages1.get(k).getModuleName().equals(moduleName)) {
                                                range++;
                                            }
                                        }
                                        int page = 0;
                                        for (int k = 0; k < pages1.size(); k++) {
                                            if (pages1.get(k).getCatalogId().equals(item.getBookTagId())) {
                                                page = k;
                                            }
                                        }
                                        UniNseSDK.getInstance().setCurentPage(page);
                                        UniNseSDK.getInstance().setRange("0-" + range);
                                    }
                                }
                            } else {
                                Log.e("sdkmessage", "点读切换目录 有权益");
                                UniNseSDK.getInstance().setFromModuleChange(true);
                            }
                            if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() ||
                                    NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {
                                Intent intent = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                                UIHelper.sendBroadcast(mContext, intent);
                            }
                            // Runs for both the free and the permitted case; only the refused case
                            // returns before it.
                            fragment.toPos(item.getPageName());
                            //从exercise跳点读
                            if (UniNseSDK.getInstance().isFromExercise()) {
                                Log.e("sdkmessage", "点读切换目录广播");
                                Intent intent = new Intent("com.minobex.ns.activity.switch.module");
                                intent.putExtra("modulename", item.getTitle());
                                intent.putExtra("unitname", item.getTitle());
                                intent.putExtra("bookid", fragment.getBookId());
                                intent.putExtra("type", "diandu");
                                UIHelper.sendBroadcast(mContext, intent);
                            }
                            // 复读模式下选目录时停止复读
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


                    // Hides the overlay right away, before the posted work runs.
                    linearLayout.setVisibility(View.GONE);
                }
            });
            // A tap on the title follows exactly the same path as a tap on the page label above.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same three-way permission check as for the page label.
                            if (!UniNseSDK.getInstance().hasPermission()) {
                                //无权限
                                if (!isFreeModule(item)) {
                                    Log.e("sdkmessage", "点读切换目录 无权益");
                                    Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                                    intent.putExtra("sourceType", "tongbuexercise");
                                    intent.putExtra("bookId", fragment.getBookId());
                                    UIHelper.sendBroadcast(mContext, intent);
                                    return;
                                } else {
                                    if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getPages() != null
                                            && UniNseSDK.getInstance().getNewBookJson().getPages().size() > 0) {
                                        // 统计首个模块的页数，设置当前页和页码范围
                                        List<NewBookPages> pages = UniNseSDK.getInstance().getNewBookJson().getPages();
                                        String moduleName = pages.get(0).getModuleName();
                                        List<NewBookPages> pages1 = UniNseSDK.getInstance().getNewBookJson().getPages();
                                        int range = 0;
                                        for (int k = 0; k < pages1.size(); k++) {
                                            if (pages1.get(k).getModuleName().equals(moduleName)) {
                                                range++;
                                            }
                                        }
                                        int page = 0;
                                        for (int k = 0; k < pages1.size(); k++) {
                                            if (pages1.get(k).getCatalogId().equals(item.getBookTagId())) {
                                                page = k;
                                            }
                                        }
                                        UniNseSDK.getInstance().setCurentPage(page);
                                        // Range string built from the first module's page count,
                                        // as in the outer click.
                                        UniNseSDK.getInstance().setRange("0-" + range);
                                    }
                                }
                            } else {
                                Log.e("sdkmessage", "点读切换目录 有权益");
                                UniNseSDK.getInstance().setFromModuleChange(true);
                            }
                            if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() ||
                                    NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {
                                Intent intent = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                                UIHelper.sendBroadcast(mContext, intent);
                            }
                            // The page jump for this unit, using its page name.
                            fragment.toPos(item.getPageName());
                            //从exercise跳点读
                            if (UniNseSDK.getInstance().isFromExercise()) {
                                Log.e("sdkmessage", "点读切换目录广播");
                                Intent intent = new Intent("com.minobex.ns.activity.switch.module");
                                intent.putExtra("modulename", item.getTitle());
                                intent.putExtra("unitname", item.getTitle());
                                intent.putExtra("bookid", fragment.getBookId());
                                intent.putExtra("type", "diandu");
                                UIHelper.sendBroadcast(mContext, intent);
                            }
                            // 复读模式下选目录时停止复读
                            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                                if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                                    Log.e("sdk_module", "目录点击 --> 复读模式item :1111");
                                    // The host stops repeat-reading only when end parameters are
                                    // present.
                                    fragment.stopReReadModule();
                                } else {
                                    Log.e("sdk_module", "目录点击 --> 复读模式item :2222");
                                }
                            }
                        }
                    });


                    // Closed on the tap itself, as in every other handler here.
                    linearLayout.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Holds the unit row's title, page label, active-state icon and background container; each
         * is looked up once here by id.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView page;
            public ImageView iv;
            public RelativeLayout rlback;

            public ItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                page = (TextView) itemView.findViewById(R.id.tv_page);
                rlback = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            }
        }
    }
}
