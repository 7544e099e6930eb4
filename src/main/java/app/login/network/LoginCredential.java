/*
 * Holds one third-party login identity: a platform name, an open id and an access token.
 * FastLoginController builds one with platform "weixin" and passes it to LoginModel.login.
 */
package app.login.network;

public class LoginCredential {

    public final String platform;
    public final String openId;
    public final String accessToken;
    /**
     * This is the only mutable field. It starts at 0 and is neither read nor changed anywhere in
     * this class except through its getter.
     */
    public int retryCount = 0;

    public LoginCredential(String platform, String openId, String accessToken) {
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
