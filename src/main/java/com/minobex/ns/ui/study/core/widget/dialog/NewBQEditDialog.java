/*
 * Shows a note-editing dialog whose text field is capped at 300 characters, with a counter that
 * shows the current length against 300. A TextWatcher rewrites the counter after every change. The
 * confirm button closes the dialog only when the text is non-empty; otherwise it shows a short
 * toast and leaves the dialog open.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

public class NewBQEditDialog extends Dialog {
    public Context mContext;
    public EditText editText;
    public TextView countTv;
    public TextView okTv;

    public NewBQEditDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside does not close this dialog; only confirming with text or the cancelable
        // setting passed to the constructor can end it.
        View inflate = View.inflate(mContext, R.layout.dialog_touch_bq, null);
        setContentView(inflate);
        setCanceledOnTouchOutside(false);
        editText = inflate.findViewById(R.id.editText);
        InputFilter[] filters = new InputFilter[1];
        // The length filter blocks typed or pasted text beyond 300 characters, which keeps the
        // counter at 300 or below.
        filters[0] = new InputFilter.LengthFilter(300);
        editText.setFilters(filters);
        // The watcher uses countTv, which is only assigned after it; this works because the
        // watcher first fires on a later edit, after onCreate has finished.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 12 characters this renders "12" in one color followed by " /300" in another.
                String count = "<font color=#7263FF>"+s.toString().length()+"</font> <font color=#ff1f1f1f>/300</font>";
                // Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24; older devices use
                // the single-argument form.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    countTv.setText( Html.fromHtml(count,Html.FROM_HTML_MODE_LEGACY));
                }else {
                    countTv.setText( Html.fromHtml(count));
                }
            }
        });
        countTv = inflate.findViewById(R.id.edit_count);

        okTv = inflate.findViewById(R.id.tv_bq_ok);
        okTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                String content = editText.getText().toString();
                // Empty text keeps the dialog open; anything else closes it.
                if (StringUtils.isEmpty(content)){
                    Toast.makeText(mContext,"\u8bf7\u8f93\u5165\u4fbf\u7b7e\u5185\u5bb9",Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
            }
        });
    }
}
