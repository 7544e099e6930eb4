package lib.app.base.net.request;

/** Told how a request ended: its answer, or the backend's error code and message. */
public interface RequestParams<T> {
    default void onSuccess(T result) {
    }

    default void onError(int code, String msg) {
    }
}
