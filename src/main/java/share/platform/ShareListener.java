/*
 * Callback for one share outcome: an error code, a cancel, or completion with the response object.
 * EMPTY does nothing in any of the three cases.
 */
package share.platform;

public interface ShareListener {
    ShareListener EMPTY = new ShareListener() {
        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {

        }
    };

    void onError(int errorCode);

    void onCancel();

    void onComplete(Object response);
}
