/*
 * Adapts the SDK's ConnLog interface to the app Logger: warn and info prefix the message with the
 * tag, debug discards its input, and error logs tag, message and the throwable's stack trace.
 */
package app.conn.setup;

import android.util.Log;

import com.quavatro.ingkee.logger.Logger;
import app.util.fluent.Optional;
import connsdk.core.util.ConnLog;

public class ConnLogger implements ConnLog {

    @Override
    public void warn(String tag, String msg) {
        Logger.warn(tag + ": " + msg);
    }

    @Override
    public void info(String tag, String msg) {
        Logger.info(tag + ": " + msg);
    }

    @Override
    public void debug(String tag, String msg) {

    }

    @Override
    public void error(String tag, String msg, Throwable error) {
        // Goes through the format-string overload, with the stack trace text filling the third
        // placeholder.
        Logger.error("%s: %s, exception: %s", tag, msg, describeThrowable(error));
    }

    public final String describeThrowable(Throwable throwable) {
        // A null throwable is logged as "none" rather than a stack trace.
        return Optional.ofNullable(throwable).map(Log::getStackTraceString).orElse("none");
    }

}
