/*
 * Shows a grammar note parsed from a JSON string, with a close button.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.sdkns.R;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

public class LanguageDialog extends BaseDialog<LanguageDialog> {
    public String bookId;
    public String pageNo;
    public String res;
    public String grammar;
    public TextView tvText;
    public TextView tvDesc;
    public ImageView ivClose;

    public LanguageDialog(Context context, String bookId, String pageNo, String res, String grammar) {
        super(context);
        this.bookId = bookId;
        this.pageNo = pageNo;
        this.res = res;
        this.grammar = grammar;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        heightScale(0.75f);
        View inflate = View.inflate(mContext, R.layout.dialog_language, null);
        tvText = inflate.findViewById(R.id.text);
        tvDesc = inflate.findViewById(R.id.description);
        ivClose = inflate.findViewById(R.id.close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // grammar must be a JSON object with both text and description keys, since replace is
        // called on each value.
        JSONObject jsonObject = JSON.parseObject(new String(grammar));
        // Paragraph tags become line breaks for Html.fromHtml, so "<P>Hi</P>" turns into
        // "<br>Hi</br>". Attributes after "<P" are kept, and lowercase tags are left alone.
        String text = jsonObject.getString("text").replace("<P", "<br").replace("</P>", "</br>");
        String description = jsonObject.getString("description").replace("<P", "<br").replace("</P>", "</br>");
        // Text and description are joined with no separator and shown together in tvText.
        tvText.setText(Html.fromHtml(text + description));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
    }
}
