/*
 * Shows the login screens' prompts: a one-button alert that hands its dialog to a callback, and a
 * toast.
 */
package lib.app.login.core.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import lib.common.core.ui.widget.toast.ToastUtil;

/** The login screens' prompts. */
public final class LoginDialogs {

    public interface OnConfirm {
        void onConfirm(DialogInterface dialog);
    }

    /** A message with one button; the dialog can't be dismissed otherwise. */
    public static void showConfirm(Context context, String message, String button, OnConfirm onConfirm) {
        // Must be called on a thread with a looper. The dialog closes after the callback returns.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> onConfirm.onConfirm(dialog))
                .show();
    }

    public static void showToast(Context context, String message) {
        // The context is not used, and ToastUtil posts to the main thread itself.
        ToastUtil.show(message);
    }
}
