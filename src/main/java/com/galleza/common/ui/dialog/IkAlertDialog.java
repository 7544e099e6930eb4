/*
 * Wraps a themed dialog around an AlertController that owns the title, message, buttons and custom
 * view. The constructor resolves the theme, builds the controller against the dialog's window, and
 * pushes colors read from the ikDialogTheme attribute into it. onCreate then has the controller
 * install its content, so controller setup has to happen before the dialog is first shown. The
 * nested Builder collects settings in AlertController.AlertParams. In create it applies them to a
 * fresh dialog's controller, then sets the cancel, dismiss and key listeners on the dialog itself.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.galleza.common.ui.R;

import lib.common.android.ui.base.listener.ShowListenerWrapper;

public class IkAlertDialog extends BaseDialog implements DialogInterface {
    /**
     * Built in the constructor against this dialog's window. Builder.create applies its params to
     * it, and setTitle, getButton and setView delegate to it.
     */
    public final AlertController alertController;

    public IkAlertDialog(Context context) {
        // Passing 0 makes resolveThemeId fall back to the alertDialogTheme attribute of the
        // context's theme.
        this(context, 0);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    @Override
    public void setOnShowListener(OnShowListener onShowListener) {
        // The given listener is wrapped in a ShowListenerWrapper that is attached to this dialog.
        // The base class receives the wrapper, not the raw listener.
        ShowListenerWrapper finalListener = new ShowListenerWrapper(onShowListener);
        finalListener.attachTo(this);
        super.setOnShowListener(finalListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title, through the base class, and the title the controller draws,
        // so the two stay in step.
        super.setTitle(title);
        alertController.setTitle(title);
    }

    public Button getButton(int whichButton) {
        return alertController.getButton(whichButton);
    }

    public void setView(View view) {
        alertController.setCustomView(view);
    }

    public IkAlertDialog(Context context, int themeResId) {
        // The theme has to be resolved inside the super call, because the base class takes it at
        // construction. The controller needs getWindow, so it can only be created after super.
        super(context, resolveThemeId(context, themeResId));
        this.alertController = new AlertController(context, this, getWindow());
        // Colors reach the controller right away, well before onCreate calls installContent.
        applyThemeColors(alertController);
    }

    /**
     * A resource ID carries its package in the top byte, so any value with a nonzero top byte is
     * returned unchanged as a theme resource. Otherwise, for example 0 from the one-argument
     * constructors, the alertDialogTheme attribute of the context's theme is resolved and its
     * resourceId is returned. That result stays 0 when the attribute does not resolve, because a
     * new TypedValue starts with resourceId 0.
     */
    public static int resolveThemeId(Context context, int themeId) {
        int textColor = (themeId >>> 24) & 0xFF;
        if (textColor >= 0x01) {
            return themeId;
        }

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    public final void applyThemeColors(AlertController alertController) {

        // Each color starts from a library color resource. It is replaced only when ikDialogTheme
        // points at a style that sets the matching IkAlertDialogTheme attribute.
        Context context = getContext();
        TypedValue valueS = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ikDialogTheme, valueS, true);
        int htemeResId = valueS.resourceId;

        //default value
        int titleTextColor = context.getResources().getColor(R.color.ik_alert_dialog_title);
        int messageColor = context.getResources().getColor(R.color.ik_alert_dialog_message);
        int messageNoTitleTextColor = context.getResources().getColor(R.color.ik_alert_dialog_message_no_title);
        int bgColor = context.getResources().getColor(R.color.ik_alert_dialog_background);
        int btnTextColor = context.getResources().getColor(R.color.ik_ui_theme_color);
        int dividerColor = context.getResources().getColor(R.color.ik_alert_dialog_divider);
        int btnPressColor = context.getResources().getColor(R.color.ik_alert_dialog_button_press);
        int btnTextColorNormal = context.getResources().getColor(R.color.ik_alert_dialog_button_text);
        // A resourceId of 0 means ikDialogTheme did not resolve to a style, so every default
        // stands.
        if (htemeResId != 0) {
            TypedArray ta = getContext().obtainStyledAttributes(htemeResId,
                    R.styleable.IkAlertDialogTheme);

            titleTextColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogTitleTextColor,
                    titleTextColor);
            messageColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogMessageColor,
                    messageColor);
            messageNoTitleTextColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogMessageNoTitleColor,
                    messageNoTitleTextColor);
            bgColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogBackgroundColor,
                    bgColor);
            btnTextColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogAccentColor,
                    btnTextColor);
            dividerColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogDividerColor,
                    dividerColor);
            btnPressColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogButtonPressColor,
                    btnPressColor);
            btnTextColorNormal = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogButtonTextColor,
                    btnTextColorNormal);

            // The TypedArray from obtainStyledAttributes must be recycled once it has been read.
            ta.recycle();
        }

        // Argument order matters. The accent color goes first as the button text color, followed
        // by the title, message, message-without-title, background, divider, press and normal
        // button text colors.
        alertController.setColors(btnTextColor,
                titleTextColor,
                messageColor,
                messageNoTitleTextColor,
                bgColor,
                dividerColor, btnPressColor, btnTextColorNormal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller builds its views only here, on first creation, after the base class has
        // run its own onCreate.
        alertController.installContent();
    }

    public static class Builder {
        /**
         * Holds every setting until create. The context inside it is also used to turn string
         * resource IDs into text.
         */
        public final AlertController.AlertParams params;
        /**
         * Fixed when the builder is made. The one-argument constructor stores the alertDialogTheme
         * result here.
         */
        public final int themeResId;

        /**
         * Creates a builder for an alert dialog that uses the default alert
         * dialog theme.
         * <p>
         * The default alert dialog theme is resolved from the alertDialogTheme
         * attribute of the parent {@code context}'s theme.
         * </p>
         *
         * @param context the parent context
         */
        public Builder(Context context) {
            this(context, resolveThemeId(context, 0));
        }

        public Builder(Context context, int themeResId) {
            params = new AlertController.AlertParams(context);
            this.themeResId = themeResId;
        }

        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         * Set the message using the given {@link CharSequence}.
         *
         * @param message the message to display in this dialog
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * Also stores a gravity for the message. The other setMessage overloads leave
         * messageGravity as it was.
         */
        public Builder setMessage(CharSequence message, int gravity) {
            params.message = message;
            params.messageGravity = gravity;
            return this;
        }

        /**
         * The overloads without dismissOnClick pass true for it. The resource-ID versions resolve
         * the text through params.context and end in the CharSequence version.
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            return setPositiveButton(text, true, listener);
        }

        public Builder setPositiveButton(int textId,
                                         final OnClickListener listener) {
            return setPositiveButton(textId, true, listener);
        }

        public Builder setPositiveButton(CharSequence text, boolean dismissOnClick,
                                         final OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            params.positiveDismiss = dismissOnClick;
            return this;
        }

        public Builder setPositiveButton(int textId, boolean dismissOnClick,
                                         final OnClickListener listener) {
            return setPositiveButton(params.context.getText(textId), dismissOnClick, listener);
        }

        public Builder setNegativeButton(int textId,
                                         final OnClickListener listener) {
            return setNegativeButton(textId, true, listener);
        }

        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            return setNegativeButton(text, true, listener);
        }

        public Builder setNegativeButton(CharSequence text, boolean dismissOnClick,
                                         final OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            params.negativeDismiss = dismissOnClick;
            return this;
        }

        public Builder setNegativeButton(int textId, boolean dismissOnClick,
                                         final OnClickListener listener) {
            return setNegativeButton(params.context.getText(textId), dismissOnClick, listener);
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Resets customLayoutId to 0, so a layout ID set earlier does not remain in params
         * alongside the view.
         */
        public Builder setView(View view) {
            params.customView = view;
            params.customLayoutId = 0;
            return this;
        }

        /**
         * Creates a {@link IkAlertDialog} with the arguments supplied to this builder but does not
         * show it.
         */
        public IkAlertDialog create() {
            // Each call makes a new dialog and controller, so one builder can create several
            // dialogs from the same params.
            final IkAlertDialog dialog = new IkAlertDialog(params.context, themeResId);
            params.apply(dialog.alertController);
            // Cancel-on-outside-touch is turned on here only for cancelable dialogs.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Cancel and dismiss listeners are set even when they are null. The key listener is
            // set only when one was given.
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

        public IkAlertDialog show() {
            // Builds a fresh dialog through create and shows it at once.
            final IkAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
