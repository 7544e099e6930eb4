// Stand-in for the JVerification SDK: events of the authorisation page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int type, String msg);
}
