// Stand-in for the long-connection SDK (not served): the result of the login step: its server code and how long it took.
package connsdk.core.protocol.login;

public final class LoginResult {
    public final boolean success;
    public final int code;
    public final long cost;

    public LoginResult(int code, long cost) {
        this.success = code == 0;
        this.code = code;
        this.cost = cost;
    }
}
