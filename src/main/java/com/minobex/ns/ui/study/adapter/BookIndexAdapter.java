/*
 * Binds a book's catalog entries into a RecyclerView whose rows are chosen by each entry's view
 * mode: a blank cell, a chapter title with a download icon, or a lesson item with thumbnail, title
 * and duration. Lesson thumbnails come from one of two sources, picked by the channel: an image
 * read out of the downloaded zip that the page's BookInfo row in DBManager locates, or a CDN
 * address built by NsApi. A download starts from a title tap and passes network checks and, on
 * mobile data, a confirmation dialog. It then passes an access check against free and freeModuleNo
 * before a DownLoadProgressDialog opens. The dialog's callback asks the owning fragment to
 * refresh, and setAuthInfo changes the access state that the check reads.
 */
package com.minobex.ns.ui.study.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.BookIndexFragment;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.DownLoadProgressDialog;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.tracker.api.click.ClickTrackAgent;

import java.util.Locale;

public class BookIndexAdapter extends BaseRecyclerAdapter<RespBookCatalog> {
    /**
     * Book key used for the BookInfo lookups, the CDN thumbnail addresses and the zip read.
     */
    public String bookId;
    public StudyTypeEnum studyTypeEnum;
    /**
     * Access state read by downloadBook: when free is false, only modules whose BookInfo position
     * is at most freeModuleNo may download; setAuthInfo replaces both values.
     */
    public boolean free;
    /**
     * Most recent progress dialog opened by downloadBook; each allowed download replaces it, and
     * the getter and setter expose it to the owner.
     */
    public DownLoadProgressDialog downLoadProgressDialog;
    public BookIndexFragment mFragment;
    /**
     * Highest BookInfo position open without payment; see downloadBook for a worked example.
     */
    public int freeModuleNo;
    /**
     * Constructor context kept alongside the inherited mContext; Glide loads, resource strings and
     * network checks use this one, while the toast, dialogs and the pay flow use mContext.
     */
    public Context context;

    public BookIndexAdapter(Context context, String bookId, StudyTypeEnum studyTypeEnum, int freeModuleNo, boolean free, int layoutResId, BookIndexFragment mFragment) {
        super(context, layoutResId);
        this.bookId = bookId;
        this.studyTypeEnum = studyTypeEnum;
        this.freeModuleNo = freeModuleNo;
        this.free = free;
        this.mFragment = mFragment;
        this.context = context;
    }

    /**
     * Returns the entry's own view mode, so entries must carry 4, 5 or 6 for
     * onCreateDefaultViewHolder to pick a blank, title or item row; any other value falls back to
     * blank.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewMode();
    }

    /**
     * Only takes effect when the list uses a GridLayoutManager; every position then gets span size
     * 3, whatever its view type.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
        // 4 and any unknown mode inflate the blank cell, 5 the chapter title cell and 6 the lesson
        // cell.
        switch (viewType) {
            case 4:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
            case 5:
                return new TitleViewHolder(mInflater.inflate(R.layout.us_list_cell_touch_index_title, parent, false));
            case 6:
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_touch_index_item, parent, false));
            default:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
        }
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, RespBookCatalog item, int position) {
        // Switches on the holder's type rather than re-reading the entry, so each cast matches the
        // holder created for that type; blank rows bind nothing.
        int type = holder.getItemViewType();
        switch (type) {
            case 5:
                buildTitle((TitleViewHolder) holder, item);
                break;
            case 6:
                buildItem((ItemViewHolder) holder, item);
                break;
        }
    }

    private void buildTitle(final TitleViewHolder holder, final RespBookCatalog item) {
        holder.title.setText(item.getCname());
        if (!item.isDownloaded() && !(studyTypeEnum.equals(StudyTypeEnum.TEST)) && !(studyTypeEnum.equals(StudyTypeEnum.ORAL))) {
            holder.ivDownload.setVisibility(View.INVISIBLE);
        } else {
            holder.ivDownload.setVisibility(View.INVISIBLE);
        }
        // The tap is dropped while the icon is invisible; otherwise no connection shows a toast,
        // mobile data asks for confirmation first, and any other connection downloads at once.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (holder.ivDownload.getVisibility() == View.INVISIBLE) {
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(context)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                    return;
                }
                if (NetworkUtils.isMobileType(context)) {
                    showWifiDialog(item);
                } else {
                    downloadBook(item);
                }
            }
        });

    }

    /**
     * Asks before downloading over mobile data: the positive button starts downloadBook and then
     * dismisses, while the negative button or a cancel only dismiss.
     */
    public void showWifiDialog(final RespBookCatalog respBookCatalog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(context.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(context.getResources().getString(R.string.tip_not_wifi_confirm), (dialogInterface, i) -> {
            downloadBook(respBookCatalog);
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(context.getResources().getString(R.string.tip_not_wifi_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setOnCancelListener(DialogInterface::dismiss);
        AlertDialog dialog = builder.create();
        dialog.show();
        // After show(), the dialog window's width is set to the display's width.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Formats a second count by range: 0 or less gives 00:00, under a minute gives two digits only
     * (45 gives 45), under an hour gives mm:ss (125 gives 02:05), and longer gives hh:mm:ss (3725
     * gives 01:02:05).
     */
    public static String formatSeconds(long seconds) {
        String secondsStr = "00:00";
        if (seconds <= 0) {
            return secondsStr;
        } else if (seconds < 60) {
            secondsStr = String.format(Locale.getDefault(), "%02d", seconds % 60);
        } else if (seconds < 3600) {
            secondsStr = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            secondsStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return secondsStr;
    }

    private void buildItem(ItemViewHolder holder, RespBookCatalog item) {
        // One channel reads thumbnails from the downloaded zip with corner radius 4; every other
        // channel loads them from the CDN with radius 8.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            // The page's BookInfo row is looked up by book id and the entry's page number; it
            // supplies the zip tag and folder used below.
            BookInfo info = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, item.getPNumber());
            // If the page has no local BookInfo row, the holder gets the default image, the title
            // and the duration, so a recycled view does not keep the previous row's content.
            if (info == null) {
                Glide.with(context).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 4)).into(holder.image);
                holder.title.setText(item.getTitle());
                if (item.getVduration() != null) {
                    holder.subTitle.setText("时长: " + formatSeconds(Long.valueOf(item.getVduration())) + "秒");
                } else {
                    holder.subTitle.setText("00:00");
                }
                return;
            }
            String zipTag = info.getZipTag();
            // The zip tag is also stored on the entry as its result.
            item.setResult(zipTag);
            String url = null;

            // The thumbnail name comes from the video field, else the image field, with the .mp4
            // extension, or otherwise .swf, swapped for .jpg; with both fields blank, url stays
            // null.
            if (!StringUtils.isBlank(item.getVideo())) {
                if (item.getVideo().contains(".mp4")) {
                    url = StringUtils.replace(item.getVideo(), ".mp4", ".jpg");
                } else {
                    url = StringUtils.replace(item.getVideo(), ".swf", ".jpg");
                }
            } else if (!StringUtils.isBlank(item.getImg())) {
                if (item.getImg().contains(".mp4")) {
                    url = StringUtils.replace(item.getImg(), ".mp4", ".jpg");
                } else {
                    url = StringUtils.replace(item.getImg(), ".swf", ".jpg");
                }
            }
            if (StringUtils.isEmpty(url)) {
                Glide.with(context).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 4)).into(holder.image);
            } else {
                // The zip folder is download path / BookInfo book id / zip tag /, for example
                // <path>/b1/t2/ for book b1 and tag t2.
                String datas = DlManager.getInstance(mContext).getDownLoadPath() + "/" + info.getBookId() + "/" + zipTag + "/";
                try {
                    // Reads the thumbnail bytes for url from the folder's animimg resources with
                    // the SDK's resource app id and key; the image is only replaced when bytes
                    // come back.
                    byte[] data = (byte[]) ResUNZip.getRes(datas, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "", "animimg", url);
                    if (data != null) {
                        Glide.with(context)
                                .load(data)
                                .transform(new CenterCrop(), new GlideRoundTransform(context, 4))
                                .into(holder.image);
                    }
                } catch (Exception e) {
                    // Any failure while reading the zip shows the default image instead.
                    Glide.with(context).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 4)).into(holder.image);
                }
            }
            holder.title.setText(item.getTitle());
            // The duration is parsed with Long.valueOf; 125 is shown as 02:05 between the label's
            // prefix and suffix, and a missing value shows 00:00.
            if (item.getVduration() != null) {
                holder.subTitle.setText("时长: " + formatSeconds(Long.valueOf(item.getVduration())) + "秒");
            } else {
                holder.subTitle.setText("00:00");
            }

        } else {
            // The CDN address comes from NsApi for the book and the same .jpg name derived from
            // the video or image field; placeholder and error both show the default image while
            // loading or on failure.
            if (!StringUtils.isBlank(item.getVideo())) {
                if (item.getVideo().contains(".mp4")) {
                    Glide.with(context)
                            .load(NsApi.getVideoResCdn(bookId, StringUtils.replace(item.getVideo(), ".mp4", ".jpg")))
                            .placeholder(R.drawable.book_module_default)
                            .error(R.drawable.book_module_default)
                            .transform(new CenterCrop(), new GlideRoundTransform(context, 8))
                            .into(holder.image);
                } else {
                    Glide.with(context)
                            .load(NsApi.getVideoResCdn(bookId, StringUtils.replace(item.getVideo(), ".swf", ".jpg")))
                            .placeholder(R.drawable.book_module_default)
                            .error(R.drawable.book_module_default)
                            .transform(new CenterCrop(), new GlideRoundTransform(context, 8))
                            .into(holder.image);
                }
            } else if (!StringUtils.isBlank(item.getImg())) {
                if (item.getImg().contains(".mp4")) {
                    Glide.with(context)
                            .load(NsApi.getVideoResCdn(bookId, StringUtils.replace(item.getImg(), ".mp4", ".jpg")))
                            .placeholder(R.drawable.book_module_default)
                            .error(R.drawable.book_module_default)
                            .transform(new CenterCrop(), new GlideRoundTransform(context, 8))
                            .into(holder.image);
                } else {
                    Glide.with(context)
                            .load(NsApi.getVideoResCdn(bookId, StringUtils.replace(item.getImg(), ".swf", ".jpg")))
                            .placeholder(R.drawable.book_module_default)
                            .error(R.drawable.book_module_default)
                            .transform(new CenterCrop(), new GlideRoundTransform(context, 8))
                            .into(holder.image);
                }
            } else {
                Glide.with(context).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(holder.image);
            }
            holder.title.setText(item.getTitle());
            if (item.getVduration() != null) {
                // Other channels format the duration with DateUtils.formatSeconds instead of this
                // class's method.
                holder.subTitle.setText(DateUtils.formatSeconds(Long.valueOf(item.getVduration())));
            } else {
                holder.subTitle.setText("00:00");
            }
        }

    }

    /**
     * Chapter header: title text and the download icon whose visibility gates the tap handler.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView ivDownload;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            ivDownload = (ImageView) itemView.findViewById(R.id.iv_download);
        }
    }

    /**
     * Lesson cell: thumbnail, title and duration text.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }

    /**
     * Holds an empty cell for view mode 4 and unknown modes.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Updates access state without rebinding rows; the new values apply from the next downloadBook
     * call.
     */
    public void setAuthInfo(boolean free, int freeModuleNo) {
        this.free = free;
        this.freeModuleNo = freeModuleNo;
    }

    public void downloadBook(RespBookCatalog respBookCatalog) {
        // The page's BookInfo supplies the module position for the access check and is handed to
        // the pay tip or the progress dialog.
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId,
                respBookCatalog.getPNumber());
        // Example: with free false and freeModuleNo 2, a module at position 3 goes to the pay flow
        // while position 2 downloads.
        if (!(free) && bookInfo.getPos() > freeModuleNo) {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);
            // The TONGBUXUE channel sends a nopay broadcast with empty goodId and bookId extras;
            // other channels show the pay tip dialog for this book.
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("goodId", "");
                intent.putExtra("bookId", "");
                UIHelper.sendBroadcast(mContext, intent);
            } else {
                DialogUtils.showPayTip(mContext, bookInfo);
            }
            return;
        }
        // When the progress dialog calls back, the owning fragment's onRefreshing runs.
        downLoadProgressDialog = new DownLoadProgressDialog(mContext, bookInfo, studyTypeEnum, new OnDailogListener() {
            @Override
            public void callback(Dialog dialog) {
                mFragment.onRefreshing();
            }
        });
        downLoadProgressDialog.show();
    }

    public void setDownLoadProgressDialog(DownLoadProgressDialog downLoadProgressDialog) {
        this.downLoadProgressDialog = downLoadProgressDialog;
    }

    public DownLoadProgressDialog getDownLoadProgressDialog() {
        return downLoadProgressDialog;
    }

}
