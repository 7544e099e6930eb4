package com.quavatro.ingkee.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog that sets up its window in initDialogAttrs, as soon as it is made. */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        initDialogAttrs(context);
    }

    public void initDialogAttrs(Context context) {
    }
}
