package app.core.main.mechanism.share.weibo;

/** A Weibo share's result code: 0 sent, 1 cancelled, 2 failed. */
public class WeiboBaseResponse {
    public final int resultCode;

    public WeiboBaseResponse(int resultCode) {
        this.resultCode = resultCode;
    }
}
