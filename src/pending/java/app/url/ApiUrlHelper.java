package app.url;

import config.ApiHostConfig;

public class ApiUrlHelper {
    public static String buildApiUrl(String url) {
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        url = ApiHostConfig.getInstance().getDefaultAppHost() + url;
        String message = "get url from ApiUrlHelper url:" + url;
        return url;
    }
}
