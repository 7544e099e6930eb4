/*
 * Shows an alert dialog that collects a fixed-length PIN through a PasswordEditText and keeps its
 * action button disabled until the field reports a complete entry. The constructor inflates the
 * custom layout and connects the field to inputListener. That listener toggles the button on every
 * change. show() registers a show listener so the soft keyboard is raised for the field only once
 * the window is actually on screen.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galleza.common.ui.R;
import com.galleza.common.ui.widget.PasswordEditText;

import support.view.input.keyboard.KeyboardUtil;

public class IkPasswordInputDialog extends IkAlertDialog {

    public TextView titleView;
    public PasswordEditText passwordEdit;
    public Button actionButton;

    public IkPasswordInputDialog(Context context) {
        this(context, 0);
    }

    public IkPasswordInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Puts the title into the inflated title view rather than the dialog's own title area.
        titleView.setText(title);
    }

    @Override
    public void show() {
        // A Dialog holds a single show listener, so this replaces any listener set earlier by a
        // caller. Requesting the keyboard inside onShow instead of before super.show() means the
        // field already belongs to a visible window when focus and input are requested.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (passwordEdit != null) {
                    KeyboardUtil.showSoftInput(passwordEdit);
                }
            }
        });
        super.show();
    }

    public final void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.ik_password_dialog, null);
        setView(root);
        titleView = root.findViewById(R.id.title);
        passwordEdit = root.findViewById(R.id.passwordEdit);
        TextView inputHint = root.findViewById(R.id.inputHint);
        actionButton = root.findViewById(R.id.action_button);
        TextView mTvTips = root.findViewById(R.id.tv_input_tips);

        // inputListener is a field initializer, and those run before the constructor body calls
        // initView, so it is already non-null here.
        passwordEdit.setListener(inputListener);

        // disable by default
        actionButton.setEnabled(false);
    }

    public PasswordEditText.PasswordListener inputListener = new PasswordEditText.PasswordListener() {
        @Override
        public void onPasswordChanged(boolean isValid, String password) {
            if (actionButton != null) {
                // isValid is true only when the field's buffer has reached its full length,
                // because getPasswordText returns an empty string before that.
                actionButton.setEnabled(isValid);
            }
        }
    };

}
