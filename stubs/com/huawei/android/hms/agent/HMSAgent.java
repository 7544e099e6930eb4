// Stand-in for Huawei HMS push (not served): the agent's calls answer at once, with no service.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

public class HMSAgent {
    public interface Handler {
        void onResult(int rst);
    }

    public static void init(Application application) {
    }

    public static void connect(Activity activity, Handler handler) {
        handler.onResult(0);
    }

    public static class Push {
        public static void getToken(Handler handler) {
            handler.onResult(0);
        }

        public static void enableReceiveNotifyMsg(boolean enable, Handler handler) {
            handler.onResult(0);
        }

        public static void enableReceiveNormalMsg(boolean enable, Handler handler) {
            handler.onResult(0);
        }
    }
}
