package app.report;

/**
 * What shows a full-screen view (a photo viewer) and takes it away again; its listener hears when
 * it shows and may take over the dismissal.
 */
public interface IPresent {

    void dismiss();

    interface IListener {
        default void onShow() {
        }

        /** True when the listener has dismissed the view itself. */
        default boolean onDismiss() {
            return false;
        }
    }
}
