/*
 * Bottom-sheet dialog that hosts a UrlShareView and acts as its close listener. Closing takes two
 * steps: dismiss() asks the view to play its fade-out, and the view later calls
 * onDismissFinished(), which does the real dismissal. The dismissing flag ties the two calls
 * together.
 */
package com.quavatro.ingkee.webkit.share;

import android.app.Activity;

import com.quavatro.ingkee.common.widget.dialog.CustomBottomSheetDialog;

import share.platform.ShareContent;

/**
 * 网页分享对话框
 */
public class UrlShareDialog extends CustomBottomSheetDialog implements UrlShareView.CloseListener {

    public UrlShareView shareView;

    public boolean dismissing = false;

    public UrlShareDialog(Activity activity) {

        super(activity);
        this.setOwnerActivity(activity);

        //构造内容并添加到Dialog
        shareView = new UrlShareView(activity);
        setContentView(shareView);

        //注册关闭回调
        shareView.setOnDialogCloseListener(this);
    }

    public void setShareItem(ShareContent item) {
        shareView.setShareItem(item);
    }

    @Override
    public void onDismissRequested() {

        this.dismiss();
    }

    public int getShareType() {
        return shareView.getShareType();
    }

    @Override
    public void dismiss() {
        // Further dismiss calls during the fade are ignored, so the close animation starts only
        // once.
        if (!dismissing) {
            dismissing = true;
            shareView.closeWithAnimation();
        }
    }

    @Override
    public void onDismissFinished() {
        // Dismisses only after a fade that dismiss() started.
        if (dismissing) {
            dismissing = false;
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
