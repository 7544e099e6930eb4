// Stand-in for the long-connection SDK (not served): the app id the connections log in under.
package connsdk.core.app;

public final class ConnAppConfig {
    public final long appId;

    private ConnAppConfig(long appId) {
        this.appId = appId;
    }

    public static ConnAppConfig of(long appId) {
        return new ConnAppConfig(appId);
    }
}
