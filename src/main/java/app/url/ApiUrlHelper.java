/*
 * Prefixes an API path with the default app host from app.hosts.ApiUrlHelper.
 */
package app.url;

public class ApiUrlHelper {
    public static String buildApiUrl(String url) {
        // Adds a missing leading slash, e.g. "user/info" becomes "/user/info". url must be
        // non-null.
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        url = app.hosts.ApiUrlHelper.getInstance().getDefaultAppHost() + url;
        String message = "get url from ApiUrlHelper url:" + url;
        return url;
    }
}
