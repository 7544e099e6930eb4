/*
 * Builds a dialog in the app's IkBottomSheetDialog style whose window sits at the bottom edge,
 * spans the screen's width and is as tall as its content.
 */
package com.quavatro.ingkee.common.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/** A dialog along the bottom of the screen, as wide as the screen. */
public class CustomBottomSheetDialog extends AppCompatDialog {

    public CustomBottomSheetDialog(Activity activity) {
        super(activity, com.galleza.lovemeet.R.style.IkBottomSheetDialog);
        Window window = getWindow();
        // getWindow may return null; the layout is set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
