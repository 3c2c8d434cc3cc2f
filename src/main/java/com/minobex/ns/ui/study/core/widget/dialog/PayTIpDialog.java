/*
 * Asks the user to confirm buying one book, then checks online whether the book is already owned.
 * BaseDialog calls onCreateView to inflate and bind the layout, and setUiBeforShow to fill in the
 * title and attach the buttons. On confirm, the owned-books list is fetched with NsApi.getMyBooks,
 * and the outcome goes out as one of two broadcasts or an error toast.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

public class PayTIpDialog<T> extends BaseDialog<PayTIpDialog<T>> {

	public Context context;
	public TextView tvBookTitle;
	public TextView tvOk;
	public TextView tvCancel;
	public LinearLayout llRoot;
	public BookInfo mBookInfo;

	public PayTIpDialog(Context context, BookInfo item) {
		super(context);
		this.context = context;
		mBookInfo = item;
	}

	@Override
	public View onCreateView() {
		// Dialog width follows the shared scale in DialogUtils.
		widthScale(DialogUtils.dialog_width_scale);
		View v = View.inflate(mContext, R.layout.dialog_pay_tip, null);
		tvBookTitle = (TextView) v.findViewById(R.id.tv_title);
		tvOk = (TextView) v.findViewById(R.id.btn_ok);
		tvCancel = (TextView) v.findViewById(R.id.btn_cancel);
		llRoot = (LinearLayout) v.findViewById(R.id.root);
		return v;
	}

	@Override
	public void setUiBeforShow() {
		tvBookTitle.setText(mBookInfo.getBookName());
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				dismiss();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				// With no network the request is skipped and the dialog stays open.
				if (!NetworkUtils.isNetworkConnected(context)) {
					ToastUtils.show(context, R.string.tip_no_internet);
					return;
				}
				NsApi.getMyBooks(mContext, new TextHandler(context) {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						TLog.log("getMyRes-->" + responseString);
						// When isQuit() reports true, the handler returns with no toast or
						// broadcast.
						if (isQuit()) {
							return;
						}
						// Only a body containing "visiable" is parsed. Any other body, null
						// included, shows an error toast with the raw response.
						if (responseString != null && responseString.contains("visiable")) {
							RespMyBookList response = JSON.parseObject(responseString, RespMyBookList.class);
							String bookId = mBookInfo.getBookId();
							// Commas are stripped only for the ownership check, and the broadcasts
							// use the raw id. For example, bookId "12_3" gives goodId
							// "APP_12_fall".
							String newBookId = StringUtils.replace(bookId, ",", "");
							boolean isHas = NsData.hasBookRes(newBookId, response, StudyTypeEnum.POINT);
							if (isHas) {
								Toast.makeText(context, "已经购买", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent("com.minobex.ns.ui.bookdetail.refresh.prevPage");
								intent.putExtra("bookId", mBookInfo.getBookId());
								UIHelper.sendBroadcast(mContext, intent);
							}else{
								Intent intent = new Intent("com.minobex.ns.sdk.nopay");
								intent.putExtra("goodId", "APP_" + bookId.split("_")[0] + "_fall");
								intent.putExtra("bookId",mBookInfo.getBookId());
								UIHelper.sendBroadcast(mContext, intent);
							}
						} else {
							ToastUtils.show(mContext, "接口请求出错：" + responseString);
						}
					}
				});
				// Dismisses right after sending the request, without waiting for it. The handler
				// still runs later and posts its toasts and broadcasts through the stored
				// contexts.
				dismiss();
			}
		});
	}
}
