package app.core.main.ui.widget.webkit.bridge.model;

/** A live room's preview a page hands over. */
public class LivePreInfo {
    public LivePreData data;

    public static class LivePreData {
    }
}
