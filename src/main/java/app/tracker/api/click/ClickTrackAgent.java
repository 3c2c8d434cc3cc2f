package app.tracker.api.click;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * The auto-track hook that listeners call first: one entry per kind of user action.
 */
public class ClickTrackAgent {

    public static void trackClick(View view) {
    }

    public static void trackSeekBarStop(SeekBar seekBar) {
    }

    public static void trackCheckedChange(RadioGroup group, int checkedId) {
    }

    public static void trackCheckedChange(CompoundButton button, boolean isChecked) {
    }

    public static void trackFocusChange(View view, boolean hasFocus) {
    }

    public static void trackDialogClick(DialogInterface dialog, int which) {
    }

    public static void trackPageStarted(Object client, WebView view, String url, Bitmap favicon) {
    }

    public static void trackPageFinished(Object client, WebView view, String url) {
    }
}
