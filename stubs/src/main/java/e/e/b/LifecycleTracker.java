/* Stand-in for the analytics SDK internals (e.e.*, not served): records each page (activity) entered and left, with the time spent. */
package e.e.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final boolean trackPages;
    private String page;
    private long enterTime;

    public LifecycleTracker(boolean trackPages) {
        this.trackPages = trackPages;
    }

    public synchronized void onPageEnter(String pageId, int tabHost) {
        page = pageId;
        enterTime = System.currentTimeMillis();
        record("page_enter", 0);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (page != null) {
            record("page_leave", System.currentTimeMillis() - enterTime);
            page = null;
        }
    }

    private void record(String event, long duration) {
        if (!trackPages) {
            return;
        }
        try {
            JSONObject data = new JSONObject().put("page", page);
            if (duration > 0) {
                data.put("duration", duration);
            }
            EventManager.dispatch(new SimpleEvent(event, true, data.toString()));
        } catch (JSONException e) {
            TrackerLog.log(event, e);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onPageEnter(activity.getClass().getName(), activity.hashCode());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
