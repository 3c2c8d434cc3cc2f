package com.minobex.organ.newstandard.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xbase.utils.XNetworkUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.minobex.ns.model.study.NewBookList;
import com.minobex.ns.model.study.NewBookListItem;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.DeleteBookListener;
import com.norvivel.core.utils.StringUtils;

import app.adapter.BookAdapter2;
import app.dialog.BookDownloader;
import app.dialog.DialogFactory;
import app.common.module.main.view.OptionDialog;
import app.presenter.BookListPresenter;
import app.tracker.api.click.ClickTrackAgent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for picking or managing textbooks. fromType 1 gives the "教材管理" mode with switch/delete
 * options; any other value gives the plain "切换教材" picker.
 */
@Route(path = "/app/FLBookListVC")
public class BookActivity extends BaseActivity<BookListPresenter> implements BookListPresenter.BookListView {

    private BookAdapter2 adapter;

    @Autowired
    int fromType;
    private OptionDialog optionDialog;
    private CommonDialog tipDialog;


    private List<BookBean> bookList;

    private CommonDialog deleteDialog;

    /**
     * Moves the book whose id matches "currentBookId" to the front, then puts an empty BookBean
     * before it as the adapter's first item. If no id matches, index stays 0 and the first book
     * stays first. An empty list still gets one empty BookBean, so the adapter is never given zero
     * items.
     */
    @Override
    public void showBookList(List<BookBean> datas) {
        if (!Judge.isEmpty(datas)) {
            // bookList keeps the server order without the empty leading item, and onSwitch
            // rebuilds the displayed order from it.
            bookList.clear();
            bookList.addAll(datas);
            //按照id进行置顶
            int index = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (!Judge.isEmpty(datas.get(i).getOldBookId()) && datas.get(i).getOldBookId().equals(SPUtils.get("currentBookId"))) {
                    index = i;
                    break;
                }
            }
            BookBean book = datas.get(index);
            datas.remove(index);
            datas.add(0, book);
            datas.add(0, new BookBean());
        } else {
            datas.add(new BookBean());
        }
        adapter.setDataLists(datas);
    }


    @Override
    public BookListPresenter getPresenter() {
        return new BookListPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book;
    }

    public static final long CLICK_INTERVAL_MS = 2000;
    private long lastClickTime = 0;

    private BookBean currentBook;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(XEvent xEvent) {
        // "downloadstatus" with "complete" marks currentBook as downloaded (status 2), but only
        // when the SDK's fromWhere is "booklist", which the download paths here set before showing
        // their dialogs. Any other payload stores the SDK module list under id + "ml" + version,
        // which WatchVideoJsonCallback reads back to restore per-module download flags.
        if (xEvent.getType().equals("downloadstatus")) {
            if (xEvent.getJson().equals("complete")) {
                // Logs the picked book's id, or null if no book has been picked yet.
                Log.e("xx12xx11", "re" + (currentBook == null ? null : currentBook.getOldBookId()));
                if (!StringUtils.isEmpty(UniNseSDK.getInstance().getFromWhere())) {
                    if ("booklist".equals(UniNseSDK.getInstance().getFromWhere())) {   //内容下载
                        if (currentBook != null) {
                            Log.e("xx12xx11", "set:" + currentBook.getOldBookId());
                            SPUtils.put("pt_dl_status" + currentBook.getOldBookId(), 2);
                            SPUtils.save("pt_dl_version" + currentBook.getOldBookId(), currentBook.getVersion());
                            if (currentBook != null) {
                                if (currentBook.hasVideoRights()) {
                                    SPUtils.put("pt_dl_downtype" + currentBook.getOldBookId(), "all");
                                } else {
                                    SPUtils.put("pt_dl_downtype" + currentBook.getOldBookId(), "ebook");
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                String val = JSON.toJSONString(UniNseSDK.getInstance().getModulelist());
                Log.e("xx12xx", val);
                //存储
                if (currentBook != null) SPUtils.save(currentBook.getOldBookId() + "ml" + currentBook.getVersion(), val);
            }
        } else if (xEvent.getType().equals("errorstatus")) {
            if (!StringUtils.isEmpty(xEvent.getJson())) {
                XToast.error(xEvent.getJson());
            }
        }
    }


    /**
     * Opens a book, starting a download first if needed. A book whose only right has goods type 75
     * or 76 is switched to straight away with no resource check. Other clicks are ignored if they
     * come within CLICK_INTERVAL_MS of the last accepted one, e.g. a tap at 1500 ms after the
     * previous does nothing.
     */
    public synchronized void switchBook(BookBean currentBook) {
        boolean sp = false;
        if (!Judge.isEmpty(currentBook.getRightsList())) {
            sp = currentBook.getRightsList().size() == 1 && currentBook.getRightsList().get(0).getGoodsType() == 75;
            if (currentBook.getRightsList().size() == 1 && currentBook.getRightsList().get(0).getGoodsType() == 76) {
                sp = true;
            }

        }
        if (sp) {
            SPUtils.save("currentBookId", currentBook.getOldBookId());
            XToast.success("切换成功");
            finish();
            return;
        }
        // elapsedRealtime is monotonic, so changing the wall clock cannot break the 2000 ms
        // debounce.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            String filename = currentBook.getOldBookId();

            // Defaults to the old resource flow when the SDK book list is missing or has no item
            // whose fileName equals the book's oldBookId. In that case newBookListItemDetail stays
            // null.
            boolean isUseoldres = true;
            NewBookListItemDetail newBookListItemDetail = null;
            NewBookList newBookList = UniNseSDK.getInstance().getNewBookList();

            if (newBookList != null && newBookList.getData() != null && newBookList.getData().size() > 0) {
                List<NewBookListItem> dds = newBookList.getData();
                for (int i = 0; i < dds.size(); i++) {
                    NewBookListItem dd = dds.get(i);
                    if (dd != null && dd.getItems() != null && dd.getItems().size() > 0) {
                        List<NewBookListItemDetail> fs = dd.getItems();
                        for (int j = 0; j < fs.size(); j++) {
                            NewBookListItemDetail item = fs.get(j);
                            if (item.getFileName() != null && item.getFileName().equals(filename)) {
                                isUseoldres = item.isUseOld();
                                newBookListItemDetail = item;
                                // This break only leaves the inner loop, so a later group with the
                                // same fileName overrides the earlier match.
                                break;
                            }
                        }
                    }
                }
            }

            // pt_dl_status meanings as used here: 0 or missing means not downloaded, 1 means the
            // download started, 2 means done. Status 2 counts as current only when pt_dl_version
            // equals the book's version; otherwise the user is asked to update. An unknown status
            // does nothing.
            if (isUseoldres) {//有旧版的
                String downloadUrl = BookDownloader.getDownloadUrl(currentBook);
                // A URL without "http" is taken as having no usable resource, and the click is
                // silently dropped.
                if (StringUtils.isEmpty(downloadUrl) || !downloadUrl.contains("http")) {
                    return;
                }
                int dl_status = SPUtils.get("pt_dl_status" + currentBook.getOldBookId(), 0);
                switch (dl_status) {
                    case 0:
                        if (!XNetworkUtils.isAvailable(getContext())) {
                            XToast.error("该功能需要联网才能使用");
                            return;
                        }
                        showBookDownloadDialog(getContext(), currentBook, "下载提示", "下载本册资源后才能继续使用哦", downloadUrl);
                        break;

                    case 1:
                        if (!XNetworkUtils.isAvailable(getContext())) {
                            XToast.error("该功能需要联网才能使用");
                            return;
                        }
                        showBookDownloadDialog(getContext(), currentBook, "下载提示", "下载本册资源后才能继续使用哦", downloadUrl);
                        break;
                    case 2://下载完成
                        if (SPUtils.get("pt_dl_version" + currentBook.getOldBookId(), 0) != currentBook.getVersion()) {
                            showBookDownloadDialog(getContext(), currentBook, "更新提示", "更新本册资源后才能继续使用哦", downloadUrl);
                        } else {
                            SPUtils.save("currentBookId", currentBook.getOldBookId());
                            XToast.success("切换成功");
                            finish();
                        }
                        break;
                }
            } else {//没有旧版的
                int dl_status = SPUtils.get("pt_dl_status" + currentBook.getOldBookId(), 0);
                switch (dl_status) {
                    case 0:
                        if (!XNetworkUtils.isAvailable(getContext())) {
                            XToast.error("该功能需要联网才能使用");
                            return;
                        }
                        downloadBookWithWifiCheck(currentBook, filename, 0, newBookListItemDetail);
                        break;
                    case 1:
                        if (!XNetworkUtils.isAvailable(getContext())) {
                            XToast.error("该功能需要联网才能使用");
                            return;
                        }
                        downloadBookWithWifiCheck(currentBook, filename, 1, newBookListItemDetail);
                        break;
                    case 2://下载完成
                        if (SPUtils.get("pt_dl_version" + currentBook.getOldBookId(), 0) != currentBook.getVersion()) {
                            downloadBookWithWifiCheck(currentBook, filename, 2, newBookListItemDetail);
                        } else {
                            SPUtils.save("currentBookId", currentBook.getOldBookId());
                            XToast.success("切换成功");
                            finish();
                        }
                        break;
                }
            }
        }
    }


    @Override
    public void initView() {
        findViewById(R.id.iv_back_setting).setOnClickListener((v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        }));

        recyclerView = findViewById(R.id.rv);

        // Tablets show 4 columns and phones 3.
        if (XDeviceUtil.isTabletDevice(getContext())) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }


        adapter = new BookAdapter2(recyclerView);
        recyclerView.setAdapter(adapter);

        if (fromType == 1) {
            ((TextView) findViewById(R.id.tv_title)).setText("教材管理");
            adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Item 0 is the empty placeholder BookBean added in showBookList, so clicks on
                    // it reach this code too.
                    currentBook = adapter.getItem(position);
                    //判断本地是否存在
                    int dl_status = SPUtils.get("pt_dl_status" + currentBook.getOldBookId(), 0);
                    if (dl_status == 2) {//下载完成
                        if (SPUtils.get("pt_dl_version" + currentBook.getOldBookId(), 0) != currentBook.getVersion()) {
                            showBookDownloadDialog(getContext(), currentBook, "更新提示", "更新本册资源后才能继续使用哦", BookDownloader.getDownloadUrl(currentBook));
                        } else {
                            // Same 75/76 single-right test as switchBook. For those books the
                            // option dialog gets false, turning off whatever its second argument
                            // controls.
                            boolean sp = false;
                            if (!Judge.isEmpty(currentBook.getRightsList())) {
                                sp = currentBook.getRightsList().size() == 1 && currentBook.getRightsList().get(0).getGoodsType() == 75;
                                if (currentBook.getRightsList().size() == 1 && currentBook.getRightsList().get(0).getGoodsType() == 76) {
                                    sp = true;
                                }

                            }
                            optionDialog = new OptionDialog(getContext(), !sp, new OptionDialog.OptionListener() {
                                @Override
                                public void onSwitch() {
                                    // After saving the new current id, redisplays bookList with
                                    // that book first and the placeholder added again, without
                                    // reloading from the presenter.
                                    if (!currentBook.isExpired()) {
                                        SPUtils.save("currentBookId", currentBook.getOldBookId());
                                        XToast.success("切换成功");
                                        List<BookBean> datas = new ArrayList<>();
                                        datas.addAll(bookList);
                                        int index = 0;
                                        for (int i = 0; i < datas.size(); i++) {
                                            if (!Judge.isEmpty(datas.get(i).getOldBookId()) && datas.get(i).getOldBookId().equals(SPUtils.get("currentBookId"))) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        BookBean book = datas.get(index);
                                        datas.remove(index);
                                        datas.add(0, book);
                                        datas.add(0, new BookBean());
                                        adapter.setDataLists(datas);
                                    } else {
                                        tipDialog = DialogFactory.createConfirmDialog(getContext(), "到期提示", currentBook.getTextbookVersionName() + "，使用权益已到期。如有需要，请使用新激活码重新进行激活使用", "我知道了", "", new OnMultiClickListener() {
                                            @Override
                                            public void onMultiClick(View v) {
                                                tipDialog.dismiss();
                                            }
                                        });
                                        tipDialog.show();
                                    }
                                }

                                @Override
                                public void onDelete() {
                                    deleteDialog = DialogFactory.createDeleteConfirmDialog(getContext(), new OnMultiClickListener() {
                                        @Override
                                        public void onMultiClick(View v) {
                                            //删除缓存
                                            if (isUseOldResource()) {//旧版资源删除
                                                // Old resources are removed through the SDK, and
                                                // local flags are reset only on success. New
                                                // resources only have their flags and module list
                                                // cleared here. Version -1 makes any later version
                                                // check see the book as outdated.
                                                UniNseSDK.getInstance().deleteBookRes(BookActivity.this, currentBook.getOldBookId(), new DeleteBookListener() {
                                                    @Override
                                                    public void onFailure(String errcode, String errmsg) {
                                                        XToast.normal("删除失败");
                                                        deleteDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        Log.e("deletexxx", "succ");
                                                        SPUtils.save("pt_dl_status" + currentBook.getOldBookId(), 0);
                                                        SPUtils.save("pt_dl_version" + currentBook.getOldBookId(), -1);
                                                        SPUtils.save("pt_dl_type" + currentBook.getOldBookId(), "");
                                                        SPUtils.save("pt_dl_downtype" + currentBook.getOldBookId(), "");
                                                        XToast.normal("删除成功");
                                                        deleteDialog.dismiss();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {//新版资源删除
                                                SPUtils.save("pt_dl_status" + currentBook.getOldBookId(), 0);
                                                SPUtils.save("pt_dl_version" + currentBook.getOldBookId(), -1);
                                                SPUtils.save("pt_dl_type" + currentBook.getOldBookId(), "");
                                                SPUtils.save("pt_dl_downtype" + currentBook.getOldBookId(), "");
                                                SPUtils.save(currentBook.getOldBookId() + "ml" + currentBook.getVersion(), "");
                                                XToast.normal("删除成功");
                                                deleteDialog.dismiss();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    deleteDialog.show();
                                }
                            });
                            optionDialog.show();
                        }
                    } else {
                        if (currentBook.isExpired()) {
                            tipDialog = DialogFactory.createConfirmDialog(getContext(), "到期提示", currentBook.getTextbookVersionName() + "，使用权益已到期。如有需要，请使用新激活码重新进行激活使用", "我知道了", "", new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.show();
                        } else {
                            switchBook(currentBook);
                        }
                    }
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("切换教材");
            adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    currentBook = adapter.getItem(position);
                    if (currentBook.isExpired()) {
                        tipDialog = DialogFactory.createConfirmDialog(getContext(), "到期提示", currentBook.getTextbookVersionName() + "，使用权益已到期。如有需要，请使用新激活码重新进行激活使用", "我知道了", "", new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.show();
                    } else {
                        switchBook(currentBook);
                    }
                }
            });
        }

        // Shows only the placeholder until onResume's loadBookList result arrives.
        adapter.setDataLists(Arrays.asList(new BookBean()));
    }


    /**
     * Repeats the lookup done in switchBook, but for currentBook: true unless a matching SDK item
     * says otherwise.
     */
    public boolean isUseOldResource() {
        String oldBookId = currentBook.getOldBookId();
        boolean isUseoldres = true;
        NewBookList newBookList = UniNseSDK.getInstance().getNewBookList();
        if (newBookList != null && newBookList.getData() != null && newBookList.getData().size() > 0) {
            List<NewBookListItem> dds = newBookList.getData();
            for (int i = 0; i < dds.size(); i++) {
                NewBookListItem dd = dds.get(i);
                if (dd != null && dd.getItems() != null && dd.getItems().size() > 0) {
                    List<NewBookListItemDetail> fs = dd.getItems();
                    for (int j = 0; j < fs.size(); j++) {
                        NewBookListItemDetail item = fs.get(j);
                        if (item.getFileName() != null && item.getFileName().equals(oldBookId)) {
                            isUseoldres = item.isUseOld();
                            break;
                        }
                    }
                }
            }
        }
        return isUseoldres;
    }

    RecyclerView recyclerView;

    /**
     * Old resource download. On Wi-Fi it downloads straight away; otherwise it first warns about
     * mobile data, and confirming goes on to the same dialog. When it finishes, the book is marked
     * status 2 at bb's version, and the type is recorded as "all" when the URL contains "all.zip",
     * otherwise "point".
     */
    public void showBookDownloadDialog(Context activity, BookBean bb, String title, String tip, String downloadUrl) {

        if (!XNetworkUtils.isAvailable(getContext())) {
            XToast.error("该功能需要联网才能使用");
            return;
        }
        BookDownloader.downloadCoversForBook(activity, bb);

        if (XNetworkUtils.isWifiAvailable(this)) {//是wifi环境
            BookInfo bookInfo = new BookInfo();
            bookInfo.setBookId(bb.getOldBookId());
            bookInfo.setBookName(bb.getTextbookVersionName());
            bookInfo.setFmUrl(bb.getPicUrl());
            bookInfo.setUrl(downloadUrl);
            // Only the Wi-Fi branch sets fromWhere to "booklist", which is what the "complete"
            // event checks.
            UniNseSDK.getInstance().setFromWhere("booklist");

            DialogUtils.show2DownLoadwithCallBack(activity, bookInfo, title, tip, StudyTypeEnum.POINT, new OnDailogListener() {
                @Override
                public void callback(Dialog dialog) {
                    try {
                        // Errors while creating the book's DB table are ignored, so the download
                        // is still marked complete.
                        UniNseSDK.getInstance().initBookDBTable(bb.getOldBookId());
                    } catch (Exception ex) {
                    }
                    SPUtils.save("pt_dl_status" + bookInfo.getBookId(), 2);
                    SPUtils.save("pt_dl_version" + bookInfo.getBookId(), bb.getVersion());
                    String type = SPUtils.get("pt_dl_type" + bookInfo.getBookId(), "");
                    Log.e("xxxxxddddxxx", downloadUrl + ":::" + type);
                    if (!StringUtils.isEmpty(downloadUrl)) {
                        if (downloadUrl.contains("all.zip")) {
                            SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "all");
                        } else {
                            SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "point");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {//不是wifi环境
            tipDialog = DialogFactory.createConfirmDialog(getContext(), "流量提醒", "使用该教材需要下载资源，当前网络环境非 WIFI，请酌情考虑再下载", "我知道了", "取消下载", new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    BookInfo bookInfo = new BookInfo();
                    bookInfo.setBookId(bb.getOldBookId());
                    bookInfo.setBookName(bb.getTextbookVersionName());
                    bookInfo.setFmUrl(bb.getPicUrl());
                    bookInfo.setUrl(downloadUrl);

                    DialogUtils.show2DownLoadwithCallBack(activity, bookInfo, title, tip, StudyTypeEnum.POINT, new OnDailogListener() {
                        @Override
                        public void callback(Dialog dialog) {
                            try {
                                UniNseSDK.getInstance().initBookDBTable(bb.getOldBookId());
                            } catch (Exception ex) {
                            }
                            SPUtils.save("pt_dl_status" + bookInfo.getBookId(), 2);
                            SPUtils.save("pt_dl_version" + bookInfo.getBookId(), bb.getVersion());
                            String type = SPUtils.get("pt_dl_type" + bookInfo.getBookId(), "");
                            Log.e("xxxxxddddxxx", downloadUrl + ":::" + type);
                            if (!StringUtils.isEmpty(downloadUrl)) {
                                if (downloadUrl.contains("all.zip")) {
                                    SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "all");
                                } else {
                                    SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "point");
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        }
    }

    /**
     * New resource download. Sets the SDK's file name, key and detail, then requests book.json,
     * which goes on through walkman.json and watchvideo.json before the dialog opens.
     * newBookListItemDetail must not be null here, which only holds when the SDK list had a match.
     * A book with none of the four rights stops here with a toast.
     */
    public void downloadBook(BookBean bb, String filename, int istrue, NewBookListItemDetail newBookListItemDetail) {
        BookDownloader.downloadCoversForBook(getContext(), bb);

        UniNseSDK.getInstance().setResname(newBookListItemDetail.getResName());
        UniNseSDK.getInstance().setFilename(newBookListItemDetail.getFileName());
        UniNseSDK.getInstance().setFileKey(newBookListItemDetail.getSecretKey());
        UniNseSDK.getInstance().setNewBookListItemDetail(newBookListItemDetail);

        String filekey = UniNseSDK.getInstance().getFileKey();
        String bookid = UniNseSDK.getInstance().getFilename();
        boolean hasEBookSeeRights = bb.hasEBookSeeRights();
        boolean hasEBookRights = bb.hasEBookRights();
        boolean hasVideoRights = bb.hasVideoRights();
        boolean hasAudioRights = bb.hasAudioRights();

        if (!hasEBookSeeRights && !hasEBookRights && !hasVideoRights && !hasAudioRights) {
            Toast.makeText(BookActivity.this, "暂无下载资源权益", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String keypri = RSAEncryptUtil.getDecrypt(filekey, "YOUR_RSA_PRIVATE_KEY");
            UniNseSDK.getInstance().setAesKey(keypri);

            // The request digest is MD5 over the file name "book.json" and the decrypted key. The
            // same value followed by the key is passed as the next argument.
            String m5 = ResUNZip.MD5("book.json", RSAEncryptUtil.getDecrypt(filekey, "YOUR_RSA_PRIVATE_KEY"));
            UniNseSDK.getInstance().requestBookJsonUrl(BookActivity.this, bookid, m5, m5 + RSAEncryptUtil.getDecrypt(filekey, "YOUR_RSA_PRIVATE_KEY"), new BookDownloadCallback(BookActivity.this, newBookListItemDetail, hasAudioRights, hasEBookRights, hasEBookSeeRights, hasVideoRights, filename, bb, newBookListItemDetail, istrue));
        } catch (Exception ex) {

        }

    }


    /**
     * Goes straight to downloadBook on Wi-Fi. Otherwise it shows a mobile-data warning, and only
     * the confirm button starts the download.
     */
    public void downloadBookWithWifiCheck(BookBean bb, String filename, int istrue, NewBookListItemDetail newBookListItemDetail) {
        if (XNetworkUtils.isWifiAvailable(this)) {//是wifi环境
            downloadBook(bb, filename, istrue, newBookListItemDetail);
        } else {
            tipDialog = DialogFactory.createConfirmDialog(getContext(), "流量提醒", "使用该教材需要下载资源，当前网络环境非 WIFI，请酌情考虑再下载", "我知道了", "取消下载", new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    downloadBook(bb, filename, istrue, newBookListItemDetail);
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        }
    }


    /**
     * Dismisses dialogs still showing so that none outlives the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    public void onPre() {
        // Must be set in onPre so the base class registers this activity for the XEvent
        // subscriber.
        isRegisterEventBus = true;
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
        // Created in onPre, so showBookList can always clear and fill it.
        bookList = new ArrayList<>();
    }


    @Override
    public void onResume() {
        // Reloads on every resume, so status changes made elsewhere show up when the user returns.
        super.onResume();
        presenter.loadBookList();
    }

}
