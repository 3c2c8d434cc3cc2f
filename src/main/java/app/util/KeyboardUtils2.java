/*
 * Static helpers for the clipboard and the soft keyboard, built on system services fetched from a
 * Context, Activity, Dialog or View. The hide helpers pass the window token of the decor view or
 * the target view to InputMethodManager. The show helpers request focus first, because the
 * keyboard attaches to the focused view. hideKeyboardOnTouch takes a touch event and picks the
 * Dialog or Activity variant from the type of its last argument.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <pre>
 *     desc   : 键盘相关工具类
 * </pre>
 */
public class KeyboardUtils2 {

    public KeyboardUtils2() {
        // Throwing here keeps the class static-only; any instantiation fails at runtime.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void copyToClipboard(Context context, String data) {
        // API levels below 11 use the legacy android.text.ClipboardManager with plain setText;
        // newer levels wrap the text in a ClipData labelled "content".
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  //获得剪贴板管理器
            clipboard.setText(data);  //设置剪贴板的文本
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  //获得剪贴板管理器
            ClipData clip = ClipData.newPlainText("content", data);  //设置剪贴板的文本
            clipboard.setPrimaryClip(clip);
        }

    }


    /**
     * 隐藏界面的输入法键盘
     *
     * @param activity
     */
    public static void hideActivityKeyboard(Activity activity) {
        // peekDecorView returns null when the window has no decor view yet; then there is no token
        // to use and the call does nothing.
        final View view = activity.getWindow().peekDecorView();
        if (view != null) {
            final InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏Dialog中的自动弹出键盘（为了在Dialog中使用）
     *
     * @param dialog
     */
    public static void hideDialogKeyboard(Dialog dialog) {
        final View view = dialog.getWindow().peekDecorView();
        if (view != null) {
            final InputMethodManager inputmanger = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 按下点落在EditText区域之外时，隐藏Dialog或Activity的键盘
     */
    public static void hideKeyboardOnTouch(boolean proc, View v, MotionEvent event,Object o) {
        // Does nothing unless proc is true, the event is ACTION_DOWN, v is a non-null EditText and
        // o is non-null.
        if (!proc) return;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v != null && (v instanceof EditText) && o!=null) {//  判断得到的焦点控件是否包含EidtText
                int[] location = new int[] {0
                        ,
                        0
                };// 得到焦点控件的坐标值
                // Compares the EditText's window location with the event's X and Y. A touch
                // strictly inside its bounds keeps the keyboard; anything else, edges included,
                // hides it. Example: an EditText at left 100 with width 200 keeps touches whose X
                // is greater than 100 and less than 300.
                v.getLocationInWindow(location);
                int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v
                        .getWidth();
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {

                } else {// 当点击Button等非EditText区域的时候
                    // Only Dialog and Activity are handled; any other type of o is ignored.
                    if((o instanceof Dialog)){
                        KeyboardUtils2.hideDialogKeyboard((Dialog) o);
                    }else if(o instanceof Activity){
                        KeyboardUtils2.hideActivityKeyboard((Activity) o);
                    }
                }
            }
        }

    }

    /**
     * 强制显示键盘
     */
    public static void showKeyboardDelayed(Context context, EditText edit) {
        final EditText editText = edit;
        // new Handler() binds to the calling thread's Looper, so the caller needs a thread with
        // one. The focus change, the cursor move to the end and the SHOW_FORCED request all run
        // 300 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                editText.setSelection(editText.getText().toString().length());
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    /**
     * 切换键盘显示与否状态
     *
     * @param activity activity
     */
    public static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles only when the input method manager reports it is active; otherwise the call does
        // nothing.
        if (imm.isActive())
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏某个输入框的键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 给某个输入框弹出键盘
     */
    public static void showSoftInput(View view) {
        // Makes the view focusable in both modes before requesting focus, since showSoftInput
        // targets the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
