/*
 * Binds each book row in a RecyclerView and picks one of two tiles by whether the item carries an
 * old book id: an "add book" tile or a book card. A book card shows the cover, the version name
 * and the expiry date. Expired books then show expired markers. Active books instead show a
 * current-book marker and a download or update icon. The icon comes from preferences keyed by the
 * book id, where a stored download status and version are compared with the item's own version.
 * Tapping the add tile opens the activation route only when the network is available.
 */
package app.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.unischool.fltrpxqh.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xbase.utils.XNetworkUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.syririx.xwidget.adapter.XViewHolder;
import com.syririx.xwidget.glides_widget.XImage;
import com.minobex.organ.newstandard.bean.BookBean;
import com.norvivel.core.utils.StringUtils;

import app.dialog.DateUtils2;

public class BookAdapter2 extends XRecyclerViewAdapter<BookBean> {

    /**
     * Every row inflates item_book, and both tile states live in that one layout, switched only by
     * visibility.
     */
    public BookAdapter2(@NonNull RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_book);
    }

    @Override
    public void bindData(XViewHolder xViewHolder, BookBean itemData, int position) {
        // An empty old book id marks the slot as the add tile. Text and the book-only markers are
        // cleared because a recycled holder may still show an earlier book.
        if (StringUtils.isEmpty(itemData.getOldBookId())) {
            xViewHolder.setText(R.id.tv_book, "");
            xViewHolder.setText(com.syririx.xweb.R.id.tv_time, "");
            xViewHolder.setVisible(R.id.rl_add, true);
            xViewHolder.setVisible(R.id.rl_book, false);
            xViewHolder.setVisible(R.id.tv_current, false);
            xViewHolder.setVisible(R.id.iv_expired, false);
            xViewHolder.setVisible(R.id.tv_expired, false);
            xViewHolder.setOnClickListener(R.id.rl_add, new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Activation needs a connection. With none, the route is not opened and the
                    // user only sees the toast saying the feature needs a network.
                    if (XNetworkUtils.isAvailable(BookAdapter2.this.getContext())) {
                        ARouter.getInstance().build("/app/activate").navigation();
                    } else {
                        XToast.error("该功能需要联网才能使用");
                    }
                }
            });
        } else {
            xViewHolder.setVisible(R.id.rl_add, false);
            xViewHolder.setVisible(R.id.rl_book, true);
            XImage.getInstance().load((ImageView) xViewHolder.getView(R.id.iv_book), itemData.getPicUrl(), R.mipmap.ic_placeholder_standard);
            xViewHolder.setText(R.id.tv_book, itemData.getTextbookVersionName());
            // The expiry time is turned into a date, formatted with the pattern yyyy/MM/dd and
            // placed after the valid-until prefix.
            xViewHolder.setText(com.syririx.xweb.R.id.tv_time, "有效期至" + DateUtils2.formatDate(DateUtils2.toDate(itemData.getExpireTime()), "yyyy/MM/dd"));
            // Expired books hide the current marker and the download icon and show both expired
            // views.
            if (itemData.isExpired()) {
                xViewHolder.setVisible(R.id.tv_current, false);
                xViewHolder.setVisible(R.id.iv_download, false);
                xViewHolder.setVisible(R.id.iv_expired, true);
                xViewHolder.setVisible(R.id.tv_expired, true);
            } else {
                // A book counts as practice-only when its rights list has exactly one entry whose
                // goods type is 75 or 76. An empty list or a longer list leaves the flag false.
                boolean isPracticeBook = false;
                if (!Judge.isEmpty(itemData.getRightsList())) {
                    if (itemData.getRightsList().size() == 1 && (itemData.getRightsList().get(0).getGoodsType() == 75)) {
                        isPracticeBook = true;
                    }
                    if (itemData.getRightsList().size() == 1 && (itemData.getRightsList().get(0).getGoodsType() == 76)) {
                        isPracticeBook = true;
                    }
                }
                // The current-book marker shows only when the stored currentBookId equals this
                // book's old id.
                xViewHolder.setVisible(R.id.tv_current, SPUtils.get("currentBookId").equals(itemData.getOldBookId()));
                // Practice-only books never show the download icon, whatever the stored status.
                if (isPracticeBook) {
                    xViewHolder.setVisible(R.id.iv_download, false);
                } else {
                    Log.e("xx12xx11", itemData.getOldBookId() + ":::" + itemData.getVersion());
                    // Missing preferences default to status 0 and version -1, so a book never
                    // downloaded gets the need-download icon.
                    int status = SPUtils.get("pt_dl_status" + itemData.getOldBookId(), 0);
                    int version = SPUtils.get("pt_dl_version" + itemData.getOldBookId(), -1);
                    Log.e("xx12xx11", itemData.getOldBookId() + ":::" + itemData.getVersion() + ":::" + status + ":::" + version);
                    // 根据本地记录的下载状态和版本显示下载/更新图标
                    switch (status) {
                        case 0:
                            xViewHolder.setVisible(R.id.iv_download, true);
                            xViewHolder.getView(R.id.iv_download).setBackground(getContext().getDrawable(R.mipmap.ic_need_download));
                            break;
                        case 1:
                        case 2:
                            // For status 1 or 2 the update icon shows when the stored version
                            // differs from the item's version. For example, stored 3 against item
                            // 4 shows it, while equal versions hide the icon. Other status values
                            // change nothing on iv_download.
                            if (version != itemData.getVersion()) {
                                xViewHolder.setVisible(R.id.iv_download, true);
                                xViewHolder.getView(R.id.iv_download).setBackground(getContext().getDrawable(R.mipmap.ic_need_download_updata));
                            } else {
                                xViewHolder.setVisible(R.id.iv_download, false);
                            }
                            break;
                    }
                }
                // Active books always clear the expired views, undoing an expired binding left on
                // a recycled holder.
                xViewHolder.setVisible(R.id.iv_expired, false);
                xViewHolder.setVisible(R.id.tv_expired, false);
            }
        }
    }
}
