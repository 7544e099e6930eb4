/*
 * Ends a Weibo share on the screen. Success and failure show a toast, and cancel shows none. Every
 * outcome is reported to ErrorReporter listeners of code 50001, with error type 1 for success, 2
 * for cancel and 4 for failure.
 */
package app.core.main.mechanism.share.weibo;

import android.app.Activity;

import com.galleza.lovemeet.R;

import app.framework.module.event.ErrorReporter;
import lib.base.common.core.utils.AppContext;
import lib.common.core.ui.widget.toast.ToastUtil;

/** What a screen does when a Weibo share ends: a toast, and a report under code 50001. */
public class WeiboShareCallbacks {
    public static void handleSuccess(Activity activity) {
        ToastUtil.show(AppContext.getString(R.string.share_send_weibo_success));
        ErrorReporter.getInstance().report(50001, 1, 0, null);
    }

    public static void handleCancel(Activity activity) {
        ErrorReporter.getInstance().report(50001, 2, 0, null);
    }

    public static void handleFail(Activity activity) {
        ToastUtil.show(AppContext.getString(R.string.share_failure));
        ErrorReporter.getInstance().report(50001, 4, 0, null);
    }
}
