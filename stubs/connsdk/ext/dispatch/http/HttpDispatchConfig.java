// Stand-in for the long-connection SDK (not served): the HTTP fallback of a room's broadcasts: where to fetch them for a slot, and how.
package connsdk.ext.dispatch.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Provider;

public final class HttpDispatchConfig {
    public interface UrlProvider {
        /** The fallback address of a slot; empty when there is none. */
        String url(int slot);
    }

    private static volatile HttpDispatchConfig installed;

    public final UrlProvider urlProvider;
    /** Milliseconds. */
    public int connectTimeout = 5000;
    public int readTimeout = 5000;
    public Provider<HttpRequester> requesterProvider;

    /** Posts with HttpURLConnection under the installed config's timeouts. */
    public static final Provider<HttpRequester> DEFAULT_REQUESTER_PROVIDER = () -> (url, body) -> {
        HttpDispatchConfig config = installed;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(config == null ? 5000 : config.connectTimeout);
            connection.setReadTimeout(config == null ? 5000 : config.readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    answer.write(buf, 0, n);
                }
            }
            return answer.toByteArray();
        } finally {
            connection.disconnect();
        }
    };

    public HttpDispatchConfig(UrlProvider urlProvider) {
        this.urlProvider = urlProvider;
        this.requesterProvider = DEFAULT_REQUESTER_PROVIDER;
    }

    public static void install(HttpDispatchConfig config) {
        installed = config;
    }

    public static HttpDispatchConfig installed() {
        return installed;
    }
}
