// Stand-in for the update-check library's download-notifier creator (real name unknown; the library is not
// served): makes a DownloadCallback that shows the download's progress to the user.
package j.g.a.a.e;

import android.content.Context;

public interface DownloadNotifier {
    d_2 create(j.g.a.a.h.b update, Context context);
}
