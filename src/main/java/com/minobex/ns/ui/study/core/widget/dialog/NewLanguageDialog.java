/*
 * Shows a grammar note in a dialog with a close icon. The constructor only stores the book, page,
 * resource and grammar strings. onCreate inflates dialog_language, renders the grammar string into
 * the text view as HTML, and wires the close icon to record the click and dismiss the dialog.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.sdkns.R;

import app.tracker.api.click.ClickTrackAgent;

public class NewLanguageDialog extends Dialog {
    public Context mContext;
    public TextView tvText;
    public TextView tvDesc;
    public ImageView ivClose;
    public String bookId;
    public String pageNo;
    public String res;
    public String grammar;

    public NewLanguageDialog(Context context, String bookId, String pageNo, String res, String grammar) {
        super(context);
        mContext = context;
        this.bookId = bookId;
        this.pageNo = pageNo;
        this.res = res;
        this.grammar = grammar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_language, null);
        setContentView(view);
        tvText = (TextView) view.findViewById(R.id.text);
        tvDesc = (TextView) view.findViewById(R.id.description);
        ivClose = (ImageView) view.findViewById(R.id.close);
        // Html.fromHtml turns markup in grammar into styled text rather than showing the tags
        // literally.
        tvText.setText(Html.fromHtml(grammar));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is recorded before dismiss, so every close is tracked.
                ClickTrackAgent.trackClick(view);
                dismiss();
            }
        });
    }
}
