/*
 * Wraps an HttpRequester provider: each request takes a start time from Clock.now, calls the
 * delegate, then passes that time to logSuccess or logFailure before returning the bytes or
 * rethrowing.
 */
package app.conn.setup;

import connsdk.core.util.Clock;
import connsdk.ext.dispatch.http.HttpRequester;

import javax.inject.Provider;

/**
 *  包装单次网络请求，记录请求开始时间
 */
public class TimedSocketFactory implements Provider<HttpRequester> {

    public final Provider<HttpRequester> delegate;

    public TimedSocketFactory(Provider<HttpRequester> delegate) {
        this.delegate = delegate;
    }

    @Override
    public HttpRequester get() {
        // delegate.get() is called inside the lambda, so each request obtains its requester from
        // the delegate at that moment, not once per get().
        return (path, value) -> {
            long ts = Clock.now();

            try {
                byte[] result = this.delegate.get().request(path, value);
                logSuccess(ts);

                return result;
            } catch (Exception e) {
                String msg = e.getMessage();
                logFailure(ts, msg);

                // The same exception is rethrown, so callers see the delegate's failure unchanged.
                throw e;
            }
        };
    }

    public final void logSuccess(long ts) {
    }

    public final void logFailure(long ts, String err) {
        String detail = "logFail: " + err;
    }

}
