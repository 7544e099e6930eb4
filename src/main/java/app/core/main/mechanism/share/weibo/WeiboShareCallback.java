package app.core.main.mechanism.share.weibo;

/** Hears how a Weibo share ended. */
public interface WeiboShareCallback {
    void onResponse(WeiboBaseResponse response);

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
