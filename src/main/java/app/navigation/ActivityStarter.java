package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen from any context: outside an activity the screen gets a task of its own.
 */
public class ActivityStarter {

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
