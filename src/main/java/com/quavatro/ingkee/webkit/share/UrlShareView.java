/*
 * Builds and animates the grid of share targets inside the share dialog, and runs whichever share
 * the user picks. setShareItem stores the ShareContent, rebuilds the buttons from the keys in its
 * imageUrls, sizes the grid and fades the view in. When that fade ends, the grid is shown and each
 * cell fades in in turn. Tapping a button asks the close listener to dismiss, records shareType,
 * passes the content to a platform handler or the clipboard, and logs the action through
 * ShareTracker. Closing runs the other way: hideItems fades the cells out in reverse order, then
 * fades the whole view, and finally reports onDismissFinished.
 */
package com.quavatro.ingkee.webkit.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.quavatro.ingkee.R;
import com.quavatro.ingkee.common.widget.CustomBaseViewRelative;
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity;

import lib.common.core.ui.widget.toast.ToastUtil;
import lib.base.common.core.utils.AppContext;
import app.base.ui.view.click.util.ClickDebouncer;
import track.core.util.CollectionUtils;
import app.main.base.foundation.entity.web.share.image.ShareInfoModel.ShareImage2;
import app.emulator.EmulatorUtils;
import share.ui.ShareItem;
import share.ui.ShareItemAdapter;
import share.platform.QqShareHandler;
import share.platform.QzoneShareHandler;
import share.platform.ShareContent;
import share.platform.ShareListener;
import share.platform.WechatSessionShareHandler;
import share.platform.WechatTimelineShareHandler;
import app.track2.ShareTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UrlShareView extends CustomBaseViewRelative
        implements View.OnClickListener,
        AnimationListener {

    /**
     * The share handlers cast this context to InKeWebActivity, so the view must be created by that
     * activity.
     */
    public Context context;
    public ArrayList<ShareItem> shareItems;
    public GridView gridView;

    public ShareItemAdapter adapter;
    public CloseListener closeListener;
    public TextView titleView;

    /**
     * Content from the last setShareItem call; every button action and log reads its fields.
     */
    public ShareContent shareItem;
    /**
     * Stays -1 until a button is tapped. It then holds 1 for QQ, 2 for QZone, 3 for WeChat, 4 for
     * Moments or 6 for copy link, and the dialog reads it through getShareType.
     */
    public int shareType = -1;

    public UrlShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UrlShareView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_url_share;
    }

    @Override
    public void initViews() {

        gridView = (GridView) findViewById(R.id.share_button_list);

        titleView = (TextView) findViewById(R.id.webview_share_prompt_text);

        // A null list makes buildShareButtons fall back to its four default targets.
        shareItems = buildShareButtons((ArrayList<String>) null);

        // The cast requires the view's context to be an Activity.
        adapter = new ShareItemAdapter((Activity) this.getContext());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置分享内容
     */
    public void setShareItem(ShareContent item) {

        shareItem = item;

        // With null content the method returns early: the buttons, column count and title stay as
        // they were, and no fade-in is played.
        if (shareItem == null) {
            return;
        }

        shareItems = buildShareButtons(item.imageUrls);
        // An empty list was already filled with the four defaults by buildShareButtons, so it now
        // counts 4. Five or more keys also give 4 columns and wrap into rows. Otherwise there is
        // one column per key, e.g. 3 keys give 3 columns.
        if (CollectionUtils.isEmpty(item.imageUrls) || item.imageUrls.size() >= 5) {
            this.gridView.setNumColumns(4);
        } else {
            this.gridView.setNumColumns(item.imageUrls.size());
        }


        // The title becomes visible only when a referrer is given; otherwise its layout visibility
        // is kept.
        if (!TextUtils.isEmpty(item.referrer)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.referrer);
        }

        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();

        // ShowAnimationListener reveals the grid and starts the staggered cell fade-in once this
        // whole-view fade ends.
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        an.setAnimationListener(new ShowAnimationListener());
        this.startAnimation(an);
    }

    /**
     * 溯源分享日志
     *
     * @param type 分享类型
     * @param url  目标url
     */
    public void setTickerShareItemLog(String type, String url) {

        // When the content has extraText, that text goes into the tracking call instead of the
        // literal "ticker".
        String tickerUrl = "";
        if (shareItem != null && !EmulatorUtils.isEmpty(shareItem.extraText)) {
            tickerUrl = shareItem.extraText;
        }

        try {
            // The URL is logged encoded; if encoding fails or gives an empty string, the raw url
            // is kept.
            String urlEncode = URLEncoder.encode(url, "utf-8");
            if (!EmulatorUtils.isEmpty(urlEncode)) {
                url = urlEncode;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // extraText fills two tracking slots when present; otherwise those slots get "ticker" and
        // an empty string.
        if (!EmulatorUtils.isEmpty(tickerUrl)) {
            ShareTracker.trackShareAction(url, 0, "", tickerUrl, type, "0", "web", "", tickerUrl);
        } else {
            ShareTracker.trackShareAction(url, 0, "", "ticker", type, "0", "web", "", "");
        }
    }

    /**
     * 关闭Dailog的动画效果
     */
    public void closeWithAnimation() {

        this.hideItems();
    }

    public void showItems() {

        // gridView is null until initViews has run.
        if (gridView == null) {
            return;
        }

        // Cell i starts after 10 + 50·i ms, so with four cells the fourth starts at 160 ms.
        int animationDelay = 10;
        for (int i = 0; i < gridView.getChildCount(); ++i) {
            Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
            an.setStartOffset(animationDelay);
            gridView.getChildAt(i).startAnimation(an);
            animationDelay += 50;
        }
    }

    public void hideItems() {

        if (gridView == null) {
            return;
        }

        int animationDelay = 10;
        // Fades run from the last cell backward: with four cells the last one starts at 10 ms and
        // the first at 160 ms.
        for (int i = gridView.getChildCount() - 1; i >= 0; --i) {
            Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
            if (an == null) {
                break;
            }

            an.setStartOffset(animationDelay);
            // fillAfter keeps each faded cell invisible until the grid is set to GONE.
            an.setFillAfter(true);
            gridView.getChildAt(i).startAnimation(an);

            animationDelay += 50;
        }
        // The whole view fades out 250 ms later, also when the grid has no items. Its
        // HideAnimationListener reports onDismissFinished, so the dialog only closes after that
        // fade ends.
        // 各项淡出后，整体淡出，结束时通知关闭
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
                an.setAnimationListener(new ShowAnimationListener());
                // Keeps the whole view transparent after the fade, so it doesn't flash back before
                // the dialog closes.
                an.setFillAfter(true);
                an.setAnimationListener(new HideAnimationListener());
                UrlShareView.this.startAnimation(an);
            }
        }, 250);
    }

    /**
     * Maps keys to buttons in a fixed order (qq, wechat, qzone, moments, url), whatever their
     * order in the list. Unknown keys are ignored and duplicates add no extra button. A null or
     * empty list is replaced by wechat, moments, qzone and qq, and an empty non-null list is
     * filled in place. Copy link appears only when "url" is listed explicitly.
     */
    public ArrayList<ShareItem> buildShareButtons(ArrayList<String> items) {
        ArrayList<ShareItem> resultItems = new ArrayList<ShareItem>();

        //  默认展示的几项
        if (CollectionUtils.isEmpty(items)) {
            if (items == null) {
                items = new ArrayList<String>();
            }
            items.add("wechat");  //微信好友
            items.add("moments");  //朋友圈
            items.add("qzone");  //QQ空间
            items.add("qq");  //QQ好友
        }

        if (items.contains("qq")) {
            resultItems.add(new ShareItem("QQ", R.drawable.ic_qq) {
                @Override
                public void performAction() {
                    // Each action first asks the dialog to close, which starts the fade, and then
                    // runs the share while the fade plays.
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onDismissRequested();
                    }
                    shareType = 1;
                    shareToQq();
                    setTickerShareItemLog("qq", shareItem.targetUrl);
                }
            });
        }

        if (items.contains("wechat")) {
            resultItems.add(new ShareItem("微信", R.drawable.ic_wechat) {
                @Override
                public void performAction() {
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onDismissRequested();
                    }
                    shareType = 3;
                    // A rich entry under the WeChat key can override the shared fields, and its
                    // targetUrl, when non-empty, is also the URL that gets logged.
                    ShareImage2 weChat = findShareInfoByKey(ShareImage2.KEY_WECHAT);
                    shareToWechat(weChat);
                    String targetUrl = shareItem.targetUrl;
                    if (weChat != null && !TextUtils.isEmpty(weChat.targetUrl)) {
                        targetUrl = weChat.targetUrl;
                    }
                    setTickerShareItemLog("weixin", targetUrl);
                }
            });
        }

        if (items.contains("qzone")) {
            resultItems.add(new ShareItem("QQ空间", R.drawable.ic_quzong) {
                @Override
                public void performAction() {
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onDismissRequested();
                    }
                    shareType = 2;
                    shareToQzone();
                    setTickerShareItemLog("qq_zone", shareItem.targetUrl);
                }
            });
        }

        if (items.contains("moments")) {
            resultItems.add(new ShareItem("朋友圈", R.drawable.ic_moments) {
                @Override
                public void performAction() {
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onDismissRequested();
                    }
                    shareType = 4;
                    // Works like the WeChat button but looks up the Moments key and logs under
                    // "weixin_zone".
                    ShareImage2 weChatMoment = findShareInfoByKey(ShareImage2.KEY_MOMENTS);
                    shareToMoments(weChatMoment);
                    String targetUrl = shareItem.targetUrl;
                    if (weChatMoment != null && !TextUtils.isEmpty(weChatMoment.targetUrl)) {
                        targetUrl = weChatMoment.targetUrl;
                    }
                    setTickerShareItemLog("weixin_zone", targetUrl);
                }
            });
        }

        if (items.contains("url")) {

            resultItems.add(new ShareItem("复制链接", R.drawable.ic_copy) {
                @Override
                public void performAction() {
                    // Fast repeated taps are dropped before anything happens, including the
                    // dismiss request.
                    if (ClickDebouncer.isFastClick(UrlShareView.this)) {
                        return;
                    }

                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onDismissRequested();
                    }
                    shareType = 6;

                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager) getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);

                    // A failure toast is shown when there is no content, the target URL is empty
                    // or the clipboard service is unavailable; nothing is copied then.
                    if (shareItem == null || (EmulatorUtils.isEmpty(shareItem.targetUrl)) || myClipboard == null) {
                        ToastUtil.show(AppContext.getString(R.string.inke_webview_share_copyLink_failed));
                        return;
                    }

                    ClipData myClip;
                    // The clipboard receives only targetUrl, as plain text.
                    myClip = ClipData.newPlainText("text", shareItem.targetUrl);
                    myClipboard.setPrimaryClip(myClip);
                    ToastUtil.show(AppContext.getString(R.string.inke_webview_share_copyLink_ok));
                }
            });
        }

        return resultItems;
    }

    /**
     * 分享到QQ
     */
    public void shareToQq() {
        String title = shareItem.title;
        String image = shareItem.imageUrl;
        String url = shareItem.targetUrl;
        final ShareContent sharedItem;
        // The share runs only when title, image and URL are all non-empty; otherwise the tap does
        // nothing beyond the dismiss and the action log.
        if (!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(image)
                && !TextUtils.isEmpty(url)) {
            sharedItem = new ShareContent(title, image, "", url, shareItem.summary);
            // Each outcome is reported through setEndShare: an error sends "-1" with "status_" and
            // the code, a cancel sends "-1" with a resource string, and success sends "0".
            new QqShareHandler().shareToQq((InKeWebActivity) context, sharedItem, new ShareListener() {
                @Override
                public void onError(int status) {
                    setEndShare(shareItem.targetUrl, "qq", "-1", "status_" + status);
                }

                @Override
                public void onCancel() {
                    setEndShare(shareItem.targetUrl, "qq", "-1", AppContext.getString(R.string.inke_share_error));
                }

                @Override
                public void onComplete(Object object) {
                    setEndShare(shareItem.targetUrl, "qq", "0", " ");
                }
            });
        }
    }

    /**
     * 分享到QZone
     */
    public void shareToQzone() {
        String title = shareItem.title;
        String image = shareItem.imageUrl;
        String url = shareItem.targetUrl;
        final ShareContent sharedItem;
        if (!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(image)
                && !TextUtils.isEmpty(url)) {
            sharedItem = new ShareContent(title, image, "", url, shareItem.summary);
            // Same flow as the QQ share, reported under the "qq_zone" tag.
            new QzoneShareHandler().shareToQzone((InKeWebActivity) context, sharedItem, new ShareListener() {
                @Override
                public void onError(int status) {
                    setEndShare(shareItem.targetUrl, "qq_zone", "-1", "status_" + status);
                }

                @Override
                public void onCancel() {
                    setEndShare(shareItem.targetUrl, "qq_zone", "-1", AppContext.getString(R.string.inke_share_error));
                }

                @Override
                public void onComplete(Object object) {
                    setEndShare(shareItem.targetUrl, "qq_zone", "0", " ");
                }
            });
        }
    }

    /**
     * 分享到微信
     */
    public void shareToWechat(ShareImage2 weChat) {
        // The per-platform rich entry, if any, overrides fields of the stored content before the
        // emptiness checks.
        ShareContent social = buildShareItem(weChat);
        String targetUrl = social.targetUrl;
        final ShareContent sharedItem;
        if (!TextUtils.isEmpty(social.title)
                && !TextUtils.isEmpty(social.imageUrl)
                && !TextUtils.isEmpty(targetUrl)) {
            sharedItem = new ShareContent(social.title, social.imageUrl, "", targetUrl, social.summary);
            // ShareListener.EMPTY is passed, so WeChat outcomes are not reported through
            // setEndShare.
            new WechatSessionShareHandler().share((InKeWebActivity) context, sharedItem, ShareListener.EMPTY);
        }
    }

    /**
     * 分享到朋友圈
     */
    public void shareToMoments(ShareImage2 weChatTimeline) {
        ShareContent social = buildShareItem(weChatTimeline);
        String targetUrl = social.targetUrl;
        final ShareContent sharedItem;
        if (!TextUtils.isEmpty(social.title)
                && !TextUtils.isEmpty(social.imageUrl)
                && !TextUtils.isEmpty(targetUrl)) {
            sharedItem = new ShareContent(social.title, social.imageUrl, "", targetUrl, social.summary);
            new WechatTimelineShareHandler().share((InKeWebActivity) context, sharedItem, ShareListener.EMPTY);
        }
    }

    /**
     * Merges field by field: a non-empty value from image2 wins, otherwise the value from
     * shareItem is used. An empty summary then takes the title. For example, an entry holding only
     * title "A" yields title "A", shareItem's other fields, and summary "A" if shareItem has no
     * summary. shareItem must be non-null.
     */
    public ShareContent buildShareItem(ShareImage2 image2) {
        ShareContent content = new ShareContent();
        content.title = image2 != null && !TextUtils.isEmpty(image2.title) ? image2.title : shareItem.title;
        content.imageUrl = image2 != null && !TextUtils.isEmpty(image2.imageUrl) ? image2.imageUrl : shareItem.imageUrl;
        content.targetUrl = image2 != null && !TextUtils.isEmpty(image2.targetUrl) ? image2.targetUrl : shareItem.targetUrl;
        content.summary = image2 != null && !TextUtils.isEmpty(image2.summary) ? image2.summary : shareItem.summary;
        if (EmulatorUtils.isEmpty(content.summary)) {
            content.summary = content.title;
        }
        return content;
    }

    /**
     * Returns the first entry whose key equals the given key. It returns null when there is no
     * content, the list is empty or null, the key is empty, or nothing matches.
     */
    public ShareImage2 findShareInfoByKey(String key) {
        if (shareItem == null || shareItem.richItems == null || shareItem.richItems.size() <= 0) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (int i = 0; i < shareItem.richItems.size(); i++) {
            ShareImage2 shareInfo2 = shareItem.richItems.get(i);
            if (shareInfo2 != null && TextUtils.equals(key, shareInfo2.key)) {
                return shareInfo2;
            }
        }
        return null;
    }

    public int getShareType() {
        return shareType;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach keeps late animation callbacks from reaching a closed
        // dialog.
        closeListener = null;
    }

    public void setOnDialogCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * onDismissRequested asks the host to start closing; onDismissFinished tells it the fade-out
     * has ended so it can really dismiss.
     */
    public interface CloseListener {

        void onDismissRequested();

        void onDismissFinished();
    }

    public class HideAnimationListener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The grid is hidden before the host is told the close may finish.
            UrlShareView.this.gridView.setVisibility(View.GONE);

            if (UrlShareView.this.closeListener != null) {
                UrlShareView.this.closeListener.onDismissFinished();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public class ShowAnimationListener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid becomes visible only after the whole-view fade-in, and then its cells
            // animate in one by one.
            UrlShareView.this.gridView.setVisibility(View.VISIBLE);
            UrlShareView.this.showItems();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 上报分享结果
     */
    public static void setEndShare(String temp, String tag, String code, String msg) {
        String tempEncode = "";
        try {
            tempEncode = URLEncoder.encode(temp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (EmulatorUtils.isEmpty(tempEncode)) {
            tempEncode = temp;
        }
        ShareTracker.trackShareResult(tempEncode, 0, tag, code, msg, "");
    }

}
