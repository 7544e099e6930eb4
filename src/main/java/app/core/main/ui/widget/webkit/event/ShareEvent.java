package app.core.main.ui.widget.webkit.event;

/** A share step to run on the web screen's main thread. */
public class ShareEvent {
    private final Runnable action;

    public ShareEvent(Runnable action) {
        this.action = action;
    }

    public void handle() {
        action.run();
    }
}
