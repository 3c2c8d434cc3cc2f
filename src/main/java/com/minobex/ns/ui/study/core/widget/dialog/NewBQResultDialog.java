/*
 * Shows a note dialog that holds two panels in one layout: a result panel with the saved text plus
 * edit, delete and close controls, and an edit panel with a 300-character field, a counter and a
 * confirm button. showResult chooses which panel is visible first. The edit control copies the
 * displayed text into the field, switches to the edit panel and refreshes the counter. After that,
 * a TextWatcher keeps the counter in step with each change.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.sdkns.R;

public class NewBQResultDialog extends Dialog {
    public Context mContext;

    public RelativeLayout mResultRl;
    public RelativeLayout mEditRl;
    public TextView mDeleteTv;
    public TextView mEditTv;
    public TextView mContentTv;
    public ImageView mCloseIv;
    public boolean showResult = false; // false shows the edit panel
    public String content;

    public EditText editText;
    public TextView countTv;
    public TextView okTv;

    /**
     * showResult must be set here because onCreate reads it once to choose the starting panel.
     */
    public NewBQResultDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, boolean showResult) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.showResult = showResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.dialog_touch_bq_result, null);
        setContentView(inflate);
        // Unlike NewBQEditDialog, a touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        mContentTv = inflate.findViewById(R.id.tv_content);
        mEditRl = inflate.findViewById(R.id.rl_edit);
        mResultRl = inflate.findViewById(R.id.rl_bq_result);
        mCloseIv = inflate.findViewById(R.id.close_btn);
        mDeleteTv = inflate.findViewById(R.id.tv_delete);
        mEditTv = inflate.findViewById(R.id.tv_edit);
        // This listener uses editText and countTv, which are looked up later in onCreate. That
        // works because it only runs on a click after onCreate has finished.
        mEditTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                content = mContentTv.getText().toString();
                mEditRl.setVisibility(View.VISIBLE);
                mResultRl.setVisibility(View.GONE);
                // For a 40-character note the counter reads 40 /300 until the watcher rewrites it.
                String count = "<font color=#7263FF>"+content.toString().length()+"</font> <font color=#ff1f1f1f>/300</font>";
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    countTv.setText( Html.fromHtml(count,Html.FROM_HTML_MODE_LEGACY));
                }else {
                    countTv.setText( Html.fromHtml(count));
                }
                // setText passes through the length filter and fires the watcher. Text longer than
                // 300 characters is therefore cut to 300 in the field, and the counter is
                // rewritten with the cut length.
                editText.setText(content);
            }
        });
        editText = inflate.findViewById(R.id.editText);

        // Only one panel is visible at a time; the edit control switches from result to edit, and
        // nothing shown here switches back.
        if (showResult){
            mEditRl.setVisibility(View.GONE);
            mResultRl.setVisibility(View.VISIBLE);
        }else {
            mEditRl.setVisibility(View.VISIBLE);
            mResultRl.setVisibility(View.GONE);
        }
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(300);
        // The same 300-character cap as NewBQEditDialog applies, and it covers both typing and the
        // setText call made by the edit control.
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is rebuilt from the full current text after every change, so
                // insertions, deletions and setText all leave it accurate.
                String count = "<font color=#7263FF>"+s.toString().length()+"</font> <font color=#ff1f1f1f>/300</font>";
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    countTv.setText( Html.fromHtml(count,Html.FROM_HTML_MODE_LEGACY));
                }else {
                    countTv.setText( Html.fromHtml(count));
                }
            }
        });
        // countTv is assigned after the watcher and the edit listener that use it are registered;
        // both run only after onCreate returns.
        countTv = inflate.findViewById(R.id.edit_count);
        okTv = inflate.findViewById(R.id.tv_bq_ok);



    }
}
