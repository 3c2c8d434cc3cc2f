/*
 * Callbacks that show an image preview or a share dialog with four fields.
 */
package com.minobex.ns.service.interf;

/**
 * WebView事件接口
 *
 */
public interface OnWebViewImageListener {
    void showImagePreview(int position, String brr);

    void showShareDialog(String title, String content, String imgUrl, String url);
}
