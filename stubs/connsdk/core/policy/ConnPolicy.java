// Stand-in for the long-connection SDK (not served): how a connection retries: a broken or failed connection is opened again after a pause.
package connsdk.core.policy;

public class ConnPolicy {
    /** Milliseconds to wait before opening a failed or broken connection again. */
    public long retryDelayMs() {
        return 1000L;
    }
}
