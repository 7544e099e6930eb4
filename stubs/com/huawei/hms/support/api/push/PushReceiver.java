// Stand-in for Huawei HMS push (not served): the receiver the push service calls back.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
