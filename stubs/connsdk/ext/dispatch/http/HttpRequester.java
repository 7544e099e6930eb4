// Stand-in for the long-connection SDK (not served): one HTTP request of the dispatch fallback.
package connsdk.ext.dispatch.http;

public interface HttpRequester {
    /** Posts the body to the address and answers the reply's bytes. */
    byte[] request(String url, byte[] body) throws Exception;
}
