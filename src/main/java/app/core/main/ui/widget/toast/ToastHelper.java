package app.core.main.ui.widget.toast;

import android.content.Context;

import lib.common.core.ui.widget.toast.ToastUtil;

/** A short toast shown from a screen. */
public class ToastHelper {
    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
