package app.report;

/**
 * Something shown over a screen (a photo pager, a video) that can be dismissed.
 */
public interface IPresent {

	void dismiss();

	/**
	 * Hears when the present shows; onDismiss answering true keeps it open.
	 */
	interface IListener {

		default void onShow() {
		}

		default boolean onDismiss() {
			return false;
		}
	}
}
