/*
 * Asks the user to confirm downloading or updating one book before the download starts.
 * onCreateView picks a tablet or phone layout, fills in the tip texts, and uses the tip to choose
 * between update and download wording. setUiBeforShow loads the cover and title and wires the
 * buttons. Download opens the progress dialog through DialogUtils with the same listener, then
 * closes this one. showWifiDialog is a mobile-data prompt that opens either the single-package
 * progress dialog or the batch download page.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.tracker.api.click.ClickTrackAgent;

public class New2AppDownloadDialog extends BaseDialog<DownLoadDialog>{
    public ImageView mIvCover;
    public TextView mTvBookTitle;
    public ImageView mIvClose;
    public TextView mTvCurrentTip;
    public TextView mTvTip;
    public TextView mTvDetailTip;
    public TextView mTvCancel;
    public TextView mTvDownload;
    /**
     * Holds the constructor's context and hides the base class's mContext field of the same name.
     * Every method here uses this one.
     */
    public Context mContext;
    public BookInfo mBookInfo;
    public StudyTypeEnum mStudyTypeEnum;
    /**
     * The two tips are applied only when non-empty. Otherwise the layout's own text and button
     * labels stay as they are.
     */
    public String tip;
    public String detailTip;
    public OnDailogListener onDailogListener;
    public New2AppDownloadDialog(Context context, BookInfo bookinfo,String tip,String detailTip,
                                 StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        super(context);
        mContext = context;
        mBookInfo = bookinfo;
        mStudyTypeEnum = studyTypeEnum;
        this.onDailogListener = onDailogListener;
        this.tip = tip;
        this.detailTip = detailTip;
    }

    @Override
    public View onCreateView() {
        widthScale(DialogUtils.dialog_width_scale);
        View inflate;
        // Both layouts are read with the same ids below, so each must contain all eight views.
        if(XAPPdeviceUtil.isTabletDevice(mContext)){
            Log.e("xhabgsjnn", "1111111");
            inflate = View.inflate(mContext, R.layout.dialog_app_down_load_pad, null);
        }else {
            Log.e("xhabgsjnn", "22222222");
            inflate = View.inflate(mContext, R.layout.dialog_app_down_load, null);
        }
        mTvBookTitle = (TextView) inflate.findViewById(R.id.tv_bookname);
        mTvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        mTvDownload = (TextView) inflate.findViewById(R.id.tv_download);
        mIvCover = (ImageView) inflate.findViewById(R.id.iv_cover);
        mIvClose = (ImageView) inflate.findViewById(R.id.iv_close);
        mTvTip = (TextView) inflate.findViewById(R.id.tv_tip);
        mTvDetailTip = (TextView) inflate.findViewById(R.id.tv_detail_tip);
        mTvCurrentTip = (TextView) inflate.findViewById(R.id.curent_tip);
        if(!StringUtils.isEmpty(tip)){
            mTvTip.setText(tip);
            // A tip containing this text switches the heading and button to update wording. Any
            // other non-empty tip gets download wording.
            if(tip.contains("更新")){
                mTvCurrentTip.setText("当前更新教材");
                mTvDownload.setText("更新");
            }else {
                mTvCurrentTip.setText("当前下载教材");
                mTvDownload.setText("下载");
            }
        }
        if(!StringUtils.isEmpty(detailTip)){
            mTvDetailTip.setText(detailTip);
        }
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The placeholder shows until the cover URL loads. The round transform is given a radius
        // of 0.
        Glide.with(mContext)
                .load(mBookInfo.getFmUrl())
                .placeholder(R.drawable.ic_placeholder_standard)
                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 0))
                .into(mIvCover);
        mTvBookTitle.setText(mBookInfo.getBookName());
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                New2AppDownloadDialog.this.dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                New2AppDownloadDialog.this.dismiss();
            }
        });
        mTvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Always passes StudyTypeEnum.POINT, whatever type this dialog was created with.
                // The progress dialog is opened before this one dismisses itself.
                DialogUtils.show2NewAppDownLoadProgress(mContext, mBookInfo,StudyTypeEnum.POINT,onDailogListener);
                dismiss();
            }
        });
    }

    /**
     * On confirm, isPacketDownLoad true opens the progress dialog for this book with no listener.
     * False opens the batch download page with the book id and study type under the keys bookid
     * and studyTypeEnum, which that page must read by the same names.
     */
    public void showWifiDialog(boolean isPacketDownLoad) {
        AlertDialog.Builder delDialog = new AlertDialog.Builder(mContext);
        delDialog.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        delDialog.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dlg, which) -> {
            if (isPacketDownLoad){
                DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum,null);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("bookid", mBookInfo.getBookId());
                bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
            }
            dlg.dismiss();
        });
        delDialog.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dlg, which) -> dlg.dismiss());
        delDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }); //监督返回按钮
        AlertDialog dialog2 = delDialog.create();
        dialog2.show();
        Window win = dialog2.getWindow();
        WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
        // Set after show, so the prompt spans the full display width.
        params.width = win.getWindowManager().getDefaultDisplay().getWidth();
        dialog2.getWindow().setAttributes(params);
    }
}
