// Stand-in for the JVerification SDK (carrier one-tap sign-in): no carrier on this machine, so one-tap is never available.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {

    /** The code loginAuth answers when one-tap sign-in is unavailable. */
    public static final int CODE_UNAVAILABLE = 6001;

    /** No authorisation page is shown here, so its look is not kept. */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /** Without a carrier there is no token: the listener gets the unavailable code at once. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener events) {
        listener.onResult(CODE_UNAVAILABLE, "one-tap sign-in unavailable", "");
    }

    public static void dismissLoginAuthActivity() {
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }
}
