/*
 * Shows a bottom sheet of share buttons and hands the chosen platform to ShareDialogHelper.
 * initContent inflates the layout and sends every button click to onClick. onClick writes the
 * target into the shared ShareParams, then starts the share with this dialog's listener. The
 * listener closes the dialog as soon as sharing starts and shows a toast for the result code.
 * setShareParams must be called before any share button is clicked or onTrackClick runs, because
 * both read shareParams without a null check.
 */
package com.galleza.lovemeet.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galleza.lovemeet.R;
import com.galleza.lovemeet.view.BottomBaseDialog;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackShareClick;

import app.core.common.account.user.UserManager;
import app.base.core.common.social.share.ShareManager;
import lib.common.core.ui.widget.toast.ToastUtil;
import com.quavatro.ingkee.logger.Logger;
import share.model.ShareParams;
import app.common.util.ShareDialogHelper;

public class CommonShareDialog extends BottomBaseDialog implements View.OnClickListener {
    /**
     * Holds the FragmentActivity passed to the constructor, so the Activity cast in onClick always
     * holds.
     */
    public Context context;
    public ShareParams shareParams;
    public ShareManager.ShareListener shareListener = new ShareManager.ShareListener() {
        @Override
        public void onStart(ShareTarget target) {
            Logger.info("CommonShareDialog:share onStart");
            // Closes the dialog once the share starts, before any result arrives.
            dismiss();
        }

        @Override
        public void onComplete(ShareTarget target, int code, Throwable throwable) {
            Logger.info("CommonShareDialog:share complete="+code);
            // Codes 200, 201 and 202 show success, cancel and failure toasts; any other code shows
            // nothing.
            switch (code){
                case 200:
                    ToastUtil.show("分享成功");
                    break;
                case 201:
                    ToastUtil.show("分享取消");
                    break;
                case 202:
                    ToastUtil.show("分享失败");
                    break;
            }
        }
    };

    public CommonShareDialog(FragmentActivity activity) {
        super(activity);
        this.context = activity;
    }

    public void setShareParams(ShareParams params){
        this.shareParams = params;
    }

    @Override
    public void onClick(View v) {

        // The close button returns without sharing. Each platform button sets target and breaks
        // out to the share call. An id matched by no case shares with whatever target the params
        // already hold.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                return;
            case R.id.iv_qq:
                shareParams.target = ShareTarget.QQ;
                break;
            case R.id.iv_qq_zone:
                shareParams.target = ShareTarget.QZONE;
                break;
            case R.id.iv_wechat_friend:
                shareParams.target = ShareTarget.WEIXIN_MONMENT;
                break;
            case R.id.iv_wechat:
                shareParams.target = ShareTarget.WEIXIN;
                break;
        }
        ShareDialogHelper.share((Activity) context, shareParams, shareListener);

    }

    @Override
    public void onTrackClick() {
        super.onTrackClick();
        TrackShareClick trackShareClick = new TrackShareClick();
        // Copies share params into the tracking event field by field, adds the current user's uid
        // as view_uid, then sends it.
        trackShareClick.card_id = shareParams.type;
        trackShareClick.send_uid = shareParams.mode;
        trackShareClick.view_uid = UserManager.getInstance().getUid();
        trackShareClick.script_id = shareParams.description;
        trackShareClick.background_id = shareParams.imageUrl;
        Trackers.sendTrackData(trackShareClick);
    }

    @Override
    public void initContent(FrameLayout container) {
        View.inflate(container.getContext(), R.layout.dialog_common_share, container);
        View iv_qq = container.findViewById(R.id.iv_qq);
        View iv_qq_zone = container.findViewById(R.id.iv_qq_zone);
        View iv_wechat = container.findViewById(R.id.iv_wechat);
        View iv_wechat_friend = container.findViewById(R.id.iv_wechat_friend);
        View iv_close = container.findViewById(R.id.iv_close);

        // All five buttons share this one listener, so onClick tells them apart by view id.
        iv_close.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_qq_zone.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
    }


}
