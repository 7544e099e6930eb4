package app.callback;

/** Told when a request starts and how it ended: its answer (null when none) and its error code. */
public interface ResultCallback<T> {
    void onStart();

    void onResult(T result, int error);
}
