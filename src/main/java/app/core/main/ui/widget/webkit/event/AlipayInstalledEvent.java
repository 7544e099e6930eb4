package app.core.main.ui.widget.webkit.event;

/** Whether Alipay is on the device, as a page asked: code 1 yes, 0 no. */
public class AlipayInstalledEvent {
    public final int code;

    public AlipayInstalledEvent(int code) {
        this.code = code;
    }
}
