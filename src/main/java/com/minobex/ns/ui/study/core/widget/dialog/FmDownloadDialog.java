/*
 * Shows a dialog with a title and caller-supplied cancel and download buttons, and on creation
 * measures module download sizes in the background. getTotalSize scans the SDK's shared module
 * list for filenames containing "walkman" or "watchvideo" and gets each address from
 * getRequestUrl. It then runs one ThreadUtils task per module that reads the response length and
 * stores it on the same entry by index. Both steps index that list by position, so its order must
 * hold while the tasks run.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minobex.ns.Constants;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class FmDownloadDialog extends Dialog {
  public Context mContext;
  public String title;
  public View.OnClickListener onDownloadClickListener;
  public View.OnClickListener onCancelClickListener;
  public BookInfo mBookInfo;
  public TextView textView;

  /**
   * Only stores the arguments. The title and listeners are read once in onCreate, so changing
   * these fields afterwards does not rewire the buttons or retitle the view.
   */
  public FmDownloadDialog(
      @NonNull Context context,
      String title,
      BookInfo bookInfo,
      View.OnClickListener onDownloadClickListener,
      View.OnClickListener onCancelClickListener) {
    super(context);
    mContext = context;
    this.title = title;
    this.onDownloadClickListener = onDownloadClickListener;
    this.onCancelClickListener = onCancelClickListener;
    mBookInfo = bookInfo;
  }

  /**
   * Builds the module address from an environment-specific path, the URL-encoded book id and the
   * name of module pos, or returns null when the id is blank. For example, book id "a b" and name
   * "m1" under envType 2 encode to "a+b" and yield the host followed by
   * "/digitalBookEncrypt/a+b/m1".
   */
  private String getRequestUrl(int pos) {
    String uri = "/digitalZipEncrypt";
    if (Constants.envType == 2) {
      uri = "/digitalBookEncrypt";
    } else if (Constants.envType == 1) {
      uri = "/digitalZipEncryptStag";
    }
    String bookId = mBookInfo.getBookId();
    // Read before the blank check, so pos must be a valid index into the module list even when
    // null is returned.
    String filename = UniNseSDK.getInstance().getModulelist().get(pos).getName();
    String url = null;
    if (StringUtils.isBlank(bookId)) {
      return null;
    } else {
      try {
        bookId = URLEncoder.encode(bookId, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        bookId = URLEncoder.encode(bookId);
      }
    }

    // envType 2 and 1 share the https host and differ only in the path chosen above. Any other
    // value uses the test host over plain http.
    if (Constants.envType == 2) {
      url = "https://content.example" + uri + "/" + bookId + "/" + filename;
    } else if (Constants.envType == 1) {
      url = "https://content.example" + uri + "/" + bookId + "/" + filename;
    } else {
      url = "http://test.content.example" + uri + "/" + bookId + "/" + filename;
    }
    Log.e("sdk_url", url);
    return url;
  }

  public void getTotalSize() {
    List<DlBean> dlBeanList = UniNseSDK.getInstance().getModulelist();
    if (dlBeanList != null && dlBeanList.size() > 0) {
      for (int i = 0; i < dlBeanList.size(); i++) {
        if (dlBeanList.get(i).getFilename().contains("walkman")
            || dlBeanList.get(i).getFilename().contains("watchvideo")) {
          String url = getRequestUrl(i);
          if (url == null) {
            continue;
          }
          // Copied into an effectively final local so the anonymous task can capture the index.
          int finalI = i;
          Log.e("xx12xx", url);
          ThreadUtils.doOnThread(
              new ThreadUtils.ThreadTask() {
                @Override
                public void doOnThread() {
                  long size = 0;
                  try {
                    URL fileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.connect();
                    // getContentLength yields -1 when the length is unknown or exceeds int range,
                    // and that value is stored as is.
                    size = conn.getContentLength();
                    Log.e("xx12xx", "" + size);
                    UniNseSDK.getInstance().getModulelist().get(finalI).setSize(size);
                  } catch (MalformedURLException e) {
                    // Failures are rethrown unchecked on the worker thread, so that module's size
                    // is never set.
                    throw new RuntimeException(e);
                  } catch (IOException e) {
                    throw new RuntimeException(e);
                  }
                }
              });
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View contentView = View.inflate(mContext, R.layout.dialog_fm_download, null);
    textView = contentView.findViewById(R.id.tv_title);
    textView.setText(title);
    contentView.findViewById(R.id.cancel).setOnClickListener(onCancelClickListener);
    contentView.findViewById(R.id.download).setOnClickListener(onDownloadClickListener);
    setContentView(contentView);
    // Runs after the content view is set, and starts a new round of size requests each time
    // onCreate runs.
    getTotalSize();
  }
}
