/*
 * Backs a RecyclerView list of book modules for batch download. Each BookInfo's viewMode picks one
 * of four row layouts: a title, two blank spacers or a download row. Only download rows are bound;
 * they show the module name and a circular progress state derived from the item's status. The
 * ItemViewHolder update methods also drive the progress bar from download and unzip progress, and
 * write the unzipped state through DBManager. Under a GridLayoutManager each row gets a span size
 * of 3.
 */
package com.minobex.ns.ui.study.adapter.touch;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.NewBatchDownloadFragment;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.Maps;

import app.tracker.api.click.ClickTrackAgent;
import com.liulishuo.okdownload.DownloadTask;

import java.util.List;
import java.util.Map;

/**
 * 批量下载
 */

public class NewBatchDownloadAdapter extends BaseRecyclerAdapter<BookInfo> {
    public Map<Integer, Integer> downLoadIds = Maps.newLinkedHashMap();
    public NewBatchDownloadFragment mFragment;

    public NewBatchDownloadAdapter(Context ctx ,NewBatchDownloadFragment _mFragment,int res) {
        super(ctx,res);
        this.mFragment = _mFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's viewMode. onCreateDefaultViewHolder maps 1 to a title row, 2
        // and 3 to blank rows and 4 to a download row; any other value falls back to the title
        // layout.
        return getItem(position).getViewMode();
    }


    /**
     * Replaces the whole list. A null argument keeps the current items instead of clearing them.
     */
    public void setItemsx(List<BookInfo> itemsx) {
        if (itemsx != null) {
            clear();
            addAll(itemsx);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Every position gets a span size of 3, whatever its view type.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    return 3;
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 1:
                return new TextViewHolder(mInflater.inflate(R.layout.s_list_cell_index_title, parent, false));
            case 2:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
            case 3:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank_white, parent, false));
            case 4:
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_download, parent, false));
            default:
                return new TextViewHolder(mInflater.inflate(R.layout.s_list_cell_index_title, parent, false));

        }
    }

    /**
     * Expects the clicked view's tag to be an ItemViewHolder, as buildItem sets on the progress
     * bar. A view without a tag is ignored.
     */
    public View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTrackAgent.trackClick(v);
            if (v.getTag() == null) return;
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            executeTask(holder);
        }
    };

    /**
     * Returns at once while the row's progress bar is in the UnZip state.
     */
    public void executeTask(final ItemViewHolder holder) {

        if (holder.circleProgressBar.getStatus() == CircleProgressBar.Status.UnZip) {
            return;
        }


        if (holder.circleProgressBar.getStatus() == CircleProgressBar.Status.Loading
                || holder.circleProgressBar.getStatus() == CircleProgressBar.Status.Waiting
                || holder.circleProgressBar.getStatus() == CircleProgressBar.Status.Pause) {
        } else if (holder.circleProgressBar.getStatus() == CircleProgressBar.Status.Finish) {

        } else if (holder.circleProgressBar.getStatus() == CircleProgressBar.Status.Error) {

        }

    }

    private ItemViewHolder checkCurrentHolder(DownloadTask task) {
        ItemViewHolder holder = (ItemViewHolder) task.getTag();
        if (holder.id != task.getId()) {
            return null;
        }
        return holder;
    }

    /**
     * Status 1 shows the paused display with the saved progress. Status 4 calls updateDownloaded,
     * which also writes the UNZIPPED state to the database on each bind. Any other status shows
     * not started with progress fixed at 30.
     */
    private void buildItem(ItemViewHolder holder, final BookInfo item, int option) {
        holder.tvModule.setText(item.getModuleName().trim());
        // Tags the progress bar with its own holder so the click listener can get back to the row.
        holder.circleProgressBar.setTag(holder);
            //显示状态
            Log.e("ssjjdhsnxmk",""+item.getPageStartNo()+":::"+item.getModuleName()+":::"+item.getStatus());
            if (item.getStatus()==1){
                holder.updateNotDownloaded(1, item.getProgress());
            }else if (item.getStatus()==4){
                holder.updateDownloaded();
            }else{//未开始
                holder.updateNotDownloaded(0, 30);
            }

    }

    /**
     * Holder for the spacer layouts of view types 2 and 3; nothing is bound to it.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for title rows, used for view type 1 and any unknown view type.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for download rows. id, pageStartNo and bookInfo are set only through update. Both
     * updateDownloaded methods read bookInfo to save state, so update must run before them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearLayout;
        public CircleProgressBar circleProgressBar;
        public TextView tvStatus;

        public TextView tvModule;

        public int id;
        public int pageStartNo;
        public BookInfo bookInfo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvModule = itemView.findViewById(R.id.tv_module);
            tvStatus = itemView.findViewById(R.id.tv_status);
            circleProgressBar = itemView.findViewById(R.id.cp_progress);
            linearLayout = itemView.findViewById(R.id.ll_download);
        }

        public void update(int id, int pageStartNo, BookInfo info ) {
            this.id = id;
            this.pageStartNo = pageStartNo;
            this.bookInfo = info;
        }



        public void updateDownloaded() {
            tvStatus.setText("解压完成");
            circleProgressBar.setStatus(CircleProgressBar.Status.Finish);
            //保存数据到数据库
            DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.UNZIPPED);
        }

        public void updateDownloading(int stat, long byteSpeed, long bytesWritten) {
            // Percent is byteSpeed divided by bytesWritten times 100, computed in float and
            // truncated to int; for example, 250 and 1000 give 25.
            circleProgressBar.setProgress((int) ((float) byteSpeed / bytesWritten * 100));
            circleProgressBar.setStatus(CircleProgressBar.Status.Loading);
            tvStatus.setText("正在下载");

        }

        /**
         * stat 1 shows the paused label but sets the Loading status. Any other value shows the
         * not-started label with the Waiting status.
         */
        public void updateNotDownloaded(int stat, int progress) {
            Log.e("recexxxx","updateNotDownloaded:"+progress);
            circleProgressBar.setProgress(progress);
            if (stat != 1) {//未开始
                tvStatus.setText("未开始");
                circleProgressBar.setStatus(CircleProgressBar.Status.Waiting);

            } else {
                tvStatus.setText("暂停");
                circleProgressBar.setStatus(CircleProgressBar.Status.Loading);
            }
        }

        public void updateUnZipping(long bytesWritten, long contentLength) {
            tvStatus.setText("解压中");
            // Without a positive length and a positive written count the bar shows 0 instead of
            // dividing. For example, 300 of 1200 bytes gives 25.
            if (contentLength > 0 && bytesWritten > 0) {
                circleProgressBar.setProgress((int) ((float) bytesWritten / contentLength * 100));
            } else {
                circleProgressBar.setProgress(0);
            }
            circleProgressBar.setStatus(CircleProgressBar.Status.UnZip);
        }


        /**
         * Same as the no-argument form, but also stores fileSize on bookInfo before the state is
         * saved.
         */
        public void updateDownloaded(long fileSize) {
            tvStatus.setText("解压完成");
            circleProgressBar.setStatus(CircleProgressBar.Status.Finish);
            bookInfo.setFileSize(fileSize);
            //保存数据到数据库
            DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.UNZIPPED);
        }

    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder viewHolder, BookInfo itemX, int position) {
        // Only type 4 rows are bound; title and blank rows keep their inflated content.
        switch (viewHolder.getItemViewType()) {

            case 2:
                break;
            case 1:
                break;

            case 3:

                break;
            case 4:
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                buildItem(holder, itemX, position);
                break;

        }
    }


}
