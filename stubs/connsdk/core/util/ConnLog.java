// Stand-in for the long-connection SDK (not served): where the SDK writes its log.
package connsdk.core.util;

public interface ConnLog {
    void warn(String tag, String msg);

    void info(String tag, String msg);

    void debug(String tag, String msg);

    void error(String tag, String msg, Throwable error);
}
