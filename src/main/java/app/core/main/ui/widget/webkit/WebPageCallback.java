package app.core.main.ui.widget.webkit;

/** What the web view's clients tell the screen about the page they load. */
public interface WebPageCallback {
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onStartLoading();

    void onHideLoading();

    void onFinish();

    void onInitTitlebar();

    void onShowCloseBtn();

    void onLoadShareUrl(String url);
}
