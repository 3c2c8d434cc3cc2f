/*
 * Offers three choices for a book. Entering study opens the study screen, hands the book back to
 * the host activity as its result and closes that activity. The other two buttons record the click
 * and dismiss the dialog. Views are bound in onCreateView and their listeners are attached in
 * setUiBeforShow.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.ui.UIHelper;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

public class BookDialog extends BaseDialog<BookDialog> {
    /**
     * 进入学习
     */
    public TextView tyBtn;
    /**
     * 购买
     */
    public TextView gmBtn;
    /**
     * 关闭
     */
    public ImageView closeBtn;


    public FragmentActivity activity;
    public RespBook item;

    public BookDialog(Context context, FragmentActivity activity, RespBook item) {
        super(context);
        this.activity = activity;
        this.item = item;
    }

    @Override
    public View onCreateView() {
        // Uses its own fixed 85% width rather than the shared DialogUtils scale.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_book, null);
        tyBtn = inflate.findViewById(R.id.book_btn_ty);
        gmBtn = inflate.findViewById(R.id.book_btn_gm);
        closeBtn = inflate.findViewById(R.id.book_btn_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // The study screen is launched before the host finishes. setResult with -1
                // (Activity.RESULT_OK) and the "book" extra must come before finish() so an
                // activity that started the host for a result receives the chosen book.
                UIHelper.jumpToStudy(activity,item);
                dismiss();
                Intent intent = new Intent();
                intent.putExtra("book",item);
                activity.setResult(-1,intent);
                activity.finish();
            }
        });
        gmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                String books = item.getBooks();
                String s1 = StringUtils.remove(books,"_V2");
                // the cleaned book id is not used further here
                String remove = StringUtils.remove(s1, ",");
                dismiss();
            }
        });
        // Closing only records the click and dismisses; the host activity stays open.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                dismiss();
            }
        });
    }
}
