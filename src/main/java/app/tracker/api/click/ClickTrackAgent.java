package app.tracker.api.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.api.Tracker;

/**
 * The auto-track hook that listeners call first: one entry per kind of user action, each reported
 * to the Tracker as an event with the page, the view's id, type and text. Before Tracker.init
 * (that is, before consent) the tracker drops them.
 */
public class ClickTrackAgent {

    public static void trackClick(View view) {
        report("click", view.getContext(), view, null, null);
    }

    public static void trackSeekBarStop(SeekBar seekBar) {
        report("seek_stop", seekBar.getContext(), seekBar, "progress", seekBar.getProgress());
    }

    public static void trackCheckedChange(RadioGroup group, int checkedId) {
        report("check_change", group.getContext(), group, "checked", idName(group.getResources(), checkedId));
    }

    public static void trackCheckedChange(CompoundButton button, boolean isChecked) {
        report("check_change", button.getContext(), button, "checked", isChecked);
    }

    public static void trackFocusChange(View view, boolean hasFocus) {
        report("focus_change", view.getContext(), view, "focus", hasFocus);
    }

    public static void trackDialogClick(DialogInterface dialog, int which) {
        report("dialog_click", dialog instanceof Dialog ? ((Dialog) dialog).getContext() : null, null, "which", which);
    }

    public static void trackPageStarted(Object client, WebView view, String url, Bitmap favicon) {
        report("web_page_start", view.getContext(), view, "url", url);
    }

    public static void trackPageFinished(Object client, WebView view, String url) {
        report("web_page_finish", view.getContext(), view, "url", url);
    }

    private static void report(String event, Context context, View view, String key, Object value) {
        JSONObject data = new JSONObject();
        try {
            data.put("page", pageOf(context));
            if (view != null) {
                data.put("element_type", view.getClass().getSimpleName());
                data.put("element_id", idName(view.getResources(), view.getId()));
                if (view instanceof TextView) {
                    data.put("text", ((TextView) view).getText().toString());
                }
            }
            if (key != null) {
                data.put(key, value);
            }
        } catch (JSONException e) {
            return;
        }
        Tracker.trackEventJson(event, data);
    }

    /** The activity a view or dialog is shown in. */
    private static String pageOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context.getClass().getName() : "";
    }

    private static String idName(Resources res, int id) {
        if (id == View.NO_ID) {
            return "";
        }
        try {
            return res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }
}
