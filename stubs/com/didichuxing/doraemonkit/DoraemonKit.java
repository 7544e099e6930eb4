// Stand-in for the DoraemonKit developer tool (not served): a floating debug panel over the app's screens; here there is no panel, so installing, showing and hiding it change nothing on screen.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {

    public static void install(Application application) {
    }

    public static void show() {
    }

    public static void hide() {
    }
}
