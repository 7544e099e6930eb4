package com.galleza.common.ui.dialog;

import android.content.Context;
import android.view.Window;

import com.galleza.common.ui.R;

/**
 * Shows a loading dialog with a fixed layout and no window background. The Builder records whether
 * the dialog can be cancelled. Its create call sets up the layout, applies that flag and shows the
 * dialog before returning it, so create alone puts the dialog on screen.
 */
public class IkLoadingDialog extends BaseDialog {

    public IkLoadingDialog(Context context) {
        this(context, 0);
    }

    public IkLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setupLayout() {
        setContentView(R.layout.ik_loading_dialog);
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(null);
        }
    }

    public static class Builder {

        public Context context;
        public boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public IkLoadingDialog create() {
            IkLoadingDialog loadingDialog = new IkLoadingDialog(context);
            loadingDialog.setupLayout();
            loadingDialog.setCancelable(cancelable);
            // The dialog is shown here, so callers get back a dialog that is already visible.
            loadingDialog.show();
            return loadingDialog;
        }
    }
}
