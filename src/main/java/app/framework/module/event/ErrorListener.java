package app.framework.module.event;

/** Told of an error reported under the code it listens to. */
public interface ErrorListener {
    void onError(int errorType, int code, int level, String data);
}
