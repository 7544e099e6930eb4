/*
 * Builds a plain dialog with the caller's theme, its window pinned to the top and centred across
 * the width, full width and as tall as its content.
 */
package com.quavatro.ingkee.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;


/** A dialog in the middle of the screen's width, near its top. */
public class CustomCenterTopDialog extends Dialog {

    public CustomCenterTopDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        // Without a window, placement and size stay as the theme sets them.
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
