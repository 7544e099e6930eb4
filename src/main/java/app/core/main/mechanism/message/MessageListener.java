package app.core.main.mechanism.message;

import app.framework.module.event.ErrorListener;

/** An {@link ErrorListener} that hears a report as (code, status, flag, data). */
public interface MessageListener extends ErrorListener {
    void handleMessage(int eventCode, int statusCode, int flag, Object eventObj);

    @Override
    default void onError(int errorType, int code, int level, String data) {
        handleMessage(code, errorType, level, data);
    }
}
