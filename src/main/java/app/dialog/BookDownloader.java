/*
 * Fetches book cover images and starts textbook package downloads. On Wi-Fi the download dialog
 * opens at once; on other networks a traffic warning comes first. Cover fetching walks the SDK's
 * new-book list, builds a local path for each entry under the DlManager download directory, and
 * saves a cover only when that file is missing. downloadBook is the entry point: it checks
 * connectivity, fetches the matching cover, then shows the download dialog. That dialog's
 * confirmation records status, version and package type in SPUtils under keys suffixed with the
 * old book id.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XToast;
import com.syririx.xbase.utils.XNetworkUtils;
import com.minobex.ns.model.study.NewBookList;
import com.minobex.ns.model.study.NewBookListItem;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.SaveImageCallback;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.util.List;

public class BookDownloader {
    /**
     * Holds the most recently created traffic warning; each non-Wi-Fi call to downloadBook
     * replaces it, and the warning's positive listener dismisses whatever this field holds at
     * click time.
     */
    public static CommonDialog trafficWarningDialog;

    /**
     * Fetches the cover of every entry in every group of the SDK's new-book list, with no
     * filtering; a null or empty list, a null group or a group without items is skipped without
     * any message.
     */
    public static void downloadBookCovers(Context context) {
        NewBookList bookList = UniNseSDK.getInstance().getNewBookList();
        if (null != bookList && null != bookList.getData() && bookList.getData().size() > 0) {
            List<NewBookListItem> newBooks = bookList.getData();
            for (int k = 0; k < newBooks.size(); k++) {
                NewBookListItem size1 = newBooks.get(k);
                if (size1 != null) {
                    if (null != size1.getItems() && size1.getItems().size() > 0) {
                        List<NewBookListItemDetail> bookListItemDetails = size1.getItems();
                        for (int i = 0; i < bookListItemDetails.size(); i++) {
                            NewBookListItemDetail newBookListItemDetail = bookListItemDetails.get(i);

                            // The path is built from the entry's file name, e.g. download path D
                            // and file name B1 give D/B1/audiolrc, then D/B1/audiolrc/pic below,
                            // and the picture file D/B1/audiolrc/picB1, since no separator is
                            // added before the name.
                            String filePath1 = DlManager.getInstance(context).getDownLoadPath() + "/" + newBookListItemDetail.getFileName() + "/audiolrc";

                            filePath1 = filePath1 + "/pic";

                            String localPic = filePath1 + newBookListItemDetail.getFileName();

                            File picfile = new File(localPic);
                            Log.e("sdk_url1111", localPic);
                            // An existing file is never fetched again, so a cover already on disk
                            // keeps its local copy until that file is removed.
                            if (!picfile.exists()) {

                                try {
                                    String picUrl = newBookListItemDetail.getCover();
                                    Log.e("sdk_url1111", picUrl);
                                    ImageUtils.saveImage(context, picUrl, localPic, true, new SaveImageCallback() {
                                        @Override
                                        public void callback() {

                                        }
                                    });
                                } catch (Exception e) {
                                    // An exception raised for one entry is printed and the loop
                                    // moves on to the next entry.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same walk as downloadBookCovers, but saves only the covers of entries that match the given
     * book's old book id.
     */
    public static void downloadCoversForBook(Context context, BookBean bookBean) {
        NewBookList bookList = UniNseSDK.getInstance().getNewBookList();
        if (null != bookList && null != bookList.getData() && bookList.getData().size() > 0) {
            List<NewBookListItem> newBooks = bookList.getData();
            for (int k = 0; k < newBooks.size(); k++) {
                NewBookListItem size1 = newBooks.get(k);
                if (size1 != null) {
                    if (null != size1.getItems() && size1.getItems().size() > 0) {
                        List<NewBookListItemDetail> bookListItemDetails = size1.getItems();
                        for (int i = 0; i < bookListItemDetails.size(); i++) {
                            NewBookListItemDetail newBookListItemDetail = bookListItemDetails.get(i);
                            // By operator precedence this reads (file name non-empty and equal to
                            // the old id) or (resource name non-empty and equal to the old id);
                            // several entries can match, and each matching one is handled.
                            if ((!StringUtils.isEmpty(newBookListItemDetail.getFileName())) && newBookListItemDetail.getFileName().equals(bookBean.getOldBookId()) || (!StringUtils.isEmpty(newBookListItemDetail.getResName())) && newBookListItemDetail.getResName().equals(bookBean.getOldBookId())) {
                                String book = "";
                                // The folder name falls back to the old book id when the entry has
                                // no file name, e.g. an entry matched on resource name X with an
                                // empty file name gives book X and path D/X/audiolrc/picX.
                                if(StringUtils.isEmpty(newBookListItemDetail.getFileName())){
                                    book = bookBean.getOldBookId();
                                }else{
                                    book = newBookListItemDetail.getFileName();
                                }
                                String filePath1 = DlManager.getInstance(context).getDownLoadPath() + "/" + book+ "/audiolrc";
                                filePath1 = filePath1 + "/pic";
                                String localPic = filePath1 + book;
                                File picfile = new File(localPic);
                                Log.e("sdk_url1111", localPic);
                                if (!picfile.exists()) {
                                    try {
                                        String picUrl = newBookListItemDetail.getCover();
                                        Log.e("sdk_url1111", picUrl);
                                        ImageUtils.saveImage(context, picUrl, localPic, true, new SaveImageCallback() {
                                            @Override
                                            public void callback() {

                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both the text-and-video case and the video-only case return the full package URL, so the
     * result depends only on video rights: with them the all-content URL, without them the audio
     * URL.
     */
    public static String getDownloadUrl(BookBean bookBean) {
        boolean hasAudioRights = bookBean.hasAudioRights();
        boolean hasTextRights = bookBean.hasEBookRights();
        boolean hasVideoRights = bookBean.hasVideoRights();
        if (hasTextRights && hasVideoRights) {
            return bookBean.getAllDownloadUrl();
        } else if (hasVideoRights) {
            return bookBean.getAllDownloadUrl();
        } else {
            return bookBean.getAudioDownloadUrl();
        }
    }

    /**
     * title and message are passed unchanged to DialogUtils.show2DownLoadwithCallBack, which is
     * reached directly on Wi-Fi or through the traffic warning's positive button otherwise.
     */
    public static void downloadBook(Context context, BookBean bookBean, final String title, final String message, final String url) {
        // Without any network the method shows a toast and returns before fetching covers or
        // showing any dialog.
        if (!XNetworkUtils.isAvailable()) {
            XToast.normal("该功能需要联网，当前无网络连接");
            return;
        }
        // Covers for this book are requested before the network type is checked, so they are
        // fetched even if the user later cancels on the traffic warning.
        downloadCoversForBook(context, bookBean);
        if (com.syririx.xbase.utils.XNetworkUtils.isWifiAvailable(context)) {
            final BookInfo bookInfo = new BookInfo();
            bookInfo.setBookId(bookBean.getOldBookId());
            bookInfo.setBookName(bookBean.getTextbookVersionName());
            bookInfo.setFmUrl(bookBean.getPicUrl());
            bookInfo.setUrl(url);
            // The BookInfo above is rebuilt identically in the non-Wi-Fi branch below, and the
            // callback body is repeated there too, so any change must be made in both places.
            DialogUtils.show2DownLoadwithCallBack(context, bookInfo, title, message, StudyTypeEnum.POINT, new OnDailogListener() {
                @Override
                public void callback(Dialog dialog) {
                    try {
                        // A failure to set up the book's database table is ignored, so the SPUtils
                        // records below are written either way.
                        UniNseSDK.getInstance().initBookDBTable(bookBean.getOldBookId());
                    } catch (Exception ex) {
                    }
                    // Records status 2 and the book's version under keys ending in the old book
                    // id.
                    SPUtils.save("pt_dl_status" + bookInfo.getBookId(), 2);
                    SPUtils.save("pt_dl_version" + bookInfo.getBookId(), bookBean.getVersion());
                    // The previous type is read only to be logged before it is overwritten below.
                    String type = SPUtils.get("pt_dl_type" + bookInfo.getBookId(), "");
                    Log.e("xxxxxddddxxx", url + ":::" + type);

                    // The package type is derived from the URL text: any url containing all.zip is
                    // stored as all, every other url as point.
                    if(url.contains("all.zip")){
                        SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "all");
                    }else{
                        SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "point");
                    }
                }
            });
        } else {
            // Off Wi-Fi a confirm dialog is shown first; its negative button only dismisses it, as
            // wired in createConfirmDialog, and its positive button repeats the Wi-Fi path.
            trafficWarningDialog = DialogFactory.createConfirmDialog(context, "流量提醒", "使用该教材需要下载资源，当前网络环境非 WIFI，请酌情考虑再下载", "我知道了", "取消下载", new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    final BookInfo bookInfo = new BookInfo();
                    bookInfo.setBookId(bookBean.getOldBookId());
                    bookInfo.setBookName(bookBean.getTextbookVersionName());
                    bookInfo.setFmUrl(bookBean.getPicUrl());
                    bookInfo.setUrl(url);
                    DialogUtils.show2DownLoadwithCallBack(context, bookInfo, title, message, StudyTypeEnum.POINT, new OnDailogListener() {
                        @Override
                        public void callback(Dialog dialog) {
                            try {
                                UniNseSDK.getInstance().initBookDBTable(bookBean.getOldBookId());
                            } catch (Exception ex) {
                            }
                            SPUtils.save("pt_dl_status" + bookInfo.getBookId(), 2);
                            SPUtils.save("pt_dl_version" + bookInfo.getBookId(), bookBean.getVersion());
                            String type = SPUtils.get("pt_dl_type" + bookInfo.getBookId(), "");
                            Log.e("xxxxxddddxxx", url + ":::" + type);
                            if(url.contains("all.zip")){
                                SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "all");
                            }else{
                                SPUtils.save("pt_dl_type" + bookInfo.getBookId(), "point");
                            }
                        }
                    });
                    // The warning is dismissed after the download dialog is shown, through the
                    // static field, so that field must still reference this warning when the
                    // button is clicked.
                    trafficWarningDialog.dismiss();
                }
            });
            trafficWarningDialog.show();
        }
    }
}
