// Stand-in for the OPPO push SDK (not served): the registration callback.
package com.coloros.mcssdk.callback;

public class PushAdapter {
    public void onRegister(int code, String registerId) {
    }

    public void onUnRegister(int code) {
    }

    public void onGetPushStatus(int code, int status) {
    }

    public void onGetNotificationStatus(int code, int status) {
    }
}
