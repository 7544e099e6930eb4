package app.core.main.ui.widget.webkit.event;

/** Which WeChat scene a share goes to: friends (true) or moments. */
public class ShareToWxEvent {
    public final boolean shareToWx;

    public ShareToWxEvent(boolean shareToWx) {
        this.shareToWx = shareToWx;
    }
}
