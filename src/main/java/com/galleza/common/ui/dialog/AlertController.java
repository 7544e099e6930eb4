/*
 * Builds and drives a custom alert dialog. An AlertParams object collects the title, message, link
 * text, two buttons and a custom view, and apply() copies them into the controller's fields.
 * installContent() then sets the layout and wires each panel from those fields, hiding any panel
 * with nothing to show and building backgrounds in code from the color fields. Clicks on the
 * buttons or the link become Handler messages: the caller's listener message is sent first, then a
 * dismiss message, so the listener runs before the dialog closes. Button settings have to be made
 * before installContent, since setupButtons reads them once; title, message and link text also
 * update views bound afterwards.
 */
package com.galleza.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galleza.common.ui.R;
import com.galleza.common.ui.widget.LineSpaceExtraTextView;

import lib.ui.common.core.dialog.listener.AlertClickListener;
import lib.ui.common.core.util.DensityUtils;
import lib.ui.common.core.util.StyleUtils;

import java.lang.ref.WeakReference;

public class AlertController {

    /**
     * Defaults to the ik_alert_dialog layout and takes themeColor from the context; every other
     * color field stays 0, which is fully transparent, until setColors runs.
     */
    public AlertController(Context context, Dialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        handler = new DialogHandler(dialog);
        layoutId = R.layout.ik_alert_dialog;
        themeColor = StyleUtils.getThemeColor(context);
    }

    /**
     * Also overwrites the theme color read in the constructor. messageColorNoTitle replaces
     * messageColor when the title is empty, buttonBackgroundColor is the pressed fill of the
     * buttons, and buttonTextColor only colors the negative button when both buttons show.
     */
    public void setColors(int themeColor, int titleColor, int messageColor, int messageColorNoTitle, int backgroundColor, int dividerColor, int buttonBackgroundColor, int buttonTextColor) {
        this.themeColor = themeColor;
        this.titleColor = titleColor;
        this.messageColor = messageColor;
        this.messageColorNoTitle = messageColorNoTitle;
        this.backgroundColor = backgroundColor;
        this.dividerColor = dividerColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonTextColor = buttonTextColor;
    }

    /**
     * Returns null for any other constant and also before setupButtons has looked the buttons up.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            return positiveButton;
        case DialogInterface.BUTTON_NEGATIVE:
            return negativeButton;
        }
        return null;
    }

    /**
     * Clearing customView lets setupCustomPanel inflate this id; setCustomView does the reverse,
     * so whichever of the two is called last wins.
     */
    public void setCustomLayoutId(int layoutId) {
        customView = null;
        customLayoutId = layoutId;
    }

    /**
     * The content view must be set first so that setupViews can find the panels through the
     * window.
     */
    public void installContent() {
        dialog.setContentView(layoutId);
        setupViews();
    }

    /**
     * With an empty title, titleView stays null, so a later setTitle only stores the text and the
     * hidden view is not shown.
     */
    public final void bindTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleView = window.findViewById(R.id.tv_title);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
        } else {
            window.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
    }

    public final void setupViews() {
        ViewGroup parentPanel = window.findViewById(R.id.parentPanel);

        // The same 15 dp radius is used for the window background, the button panel and the button
        // corners.
        int radiusDp =  DensityUtils.dp2px(15);
        Drawable backgroundDrawable = StyleUtils.createRoundedBackground(context, backgroundColor, radiusDp, true);
        window.setBackgroundDrawable(backgroundDrawable);

        ViewGroup customPanel = parentPanel.findViewById(R.id.customPanel);
        ViewGroup contentPanel = parentPanel.findViewById(R.id.contentPanel);
        ViewGroup topPanel = parentPanel.findViewById(R.id.buttonPanel);

        setupCustomPanel(customPanel);
        setupContent(contentPanel);
        setupButtons(topPanel);
        bindTitle();
    }

    /**
     * Depth-first search of the view tree, checking children from last to first and returning at
     * the first view whose onCheckIsTextEditor reports it accepts text input.
     */
    public static boolean hasEditText(View root) {
        if (root.onCheckIsTextEditor()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int i = vg.getChildCount();
            while (i > 0) {
                i --;
                View child = vg.getChildAt(i);
                if (hasEditText(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * customView takes precedence over customLayoutId; the layout is inflated with customPanel
     * only supplying layout params, without attaching it.
     */
    public final void setupCustomPanel(ViewGroup customPanel) {
        View custom = null;
        if (customView != null) {
            custom = customView;
        } else if (customLayoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            custom = inflater.inflate(customLayoutId, customPanel, false);
        }
        boolean hasCustomView = custom != null;
        // When the dialog has no custom view holding an editor, FLAG_ALT_FOCUSABLE_IM is set so
        // the window does not interact with the soft keyboard; a custom view containing an editor
        // leaves the flag clear so its keyboard can appear.
        if (!hasCustomView || !hasEditText(custom)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (hasCustomView) {
            FrameLayout custom_fl = window.findViewById(R.id.custom);
            // The custom view fills the R.id.custom FrameLayout; addView throws if the view
            // already has a parent.
            custom_fl.addView(custom, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Before installContent only the field changes; afterwards the bound titleView is updated too.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final void setupContent(ViewGroup contentPanel) {
        ScrollView scrollView = window.findViewById(R.id.scrollView);
        // The scroll view takes no focus and, from API 21 where setNestedScrollingEnabled exists,
        // does not join nested scrolling.
        scrollView.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(false);
        }
        messageView = contentPanel.findViewById(R.id.tv_message);
        // Without a message the text view is hidden and detached from the scroll view instead of
        // being filled.
        if (this.message != null && messageView != null) {
          messageView.setUseFullWidthText(this.message);

            View topSpaceView = contentPanel.findViewById(R.id.message_space_top);
            View bottomSpaceView = contentPanel.findViewById(R.id.message_space_bottom);
            // The spacer heights above and below the message come from dimension resources, with
            // separate values and the no-title text color used when the title is empty.
            if (!TextUtils.isEmpty(this.title)) {
                messageView.setTextColor(messageColor);
                LinearLayout.LayoutParams topSpaceLayoutParams = (LinearLayout.LayoutParams) topSpaceView.getLayoutParams();
                topSpaceLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_top);
                topSpaceView.setLayoutParams(topSpaceLayoutParams);
                LinearLayout.LayoutParams bottomSpaceLayoutParams = (LinearLayout.LayoutParams) bottomSpaceView.getLayoutParams();
                bottomSpaceLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_bottom);
                bottomSpaceView.setLayoutParams(bottomSpaceLayoutParams);
            } else {
                messageView.setTextColor(messageColorNoTitle);
                LinearLayout.LayoutParams topSpaceLayoutParams = (LinearLayout.LayoutParams) topSpaceView.getLayoutParams();
                topSpaceLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_top_no_title);
                topSpaceView.setLayoutParams(topSpaceLayoutParams);
                LinearLayout.LayoutParams bottomSpaceLayoutParams = (LinearLayout.LayoutParams) bottomSpaceView.getLayoutParams();
                bottomSpaceLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_bottom_no_title);
                bottomSpaceView.setLayoutParams(bottomSpaceLayoutParams);
            }
            // Gravity -1 means automatic: after the first layout a message that wraps, for example
            // to two lines, gets START and a single line gets CENTER. The listener removes itself
            // so this decision is made once.
            if (messageGravity == -1) {
                messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (messageView.getLineCount() > 1) {
                          messageView.setGravity(Gravity.START);
                        } else {
                          messageView.setGravity(Gravity.CENTER);
                        }
                      messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
              messageView.setGravity(messageGravity);
            }
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
        }
        // The link shares buttonClickListener, which recognises it by comparing the clicked view
        // with linkView.
        linkView = contentPanel.findViewById(R.id.tv_link);
        if (this.linkText != null) {
            linkView.setText(linkText);
            linkView.setTextColor(themeColor);
            linkView.setBackground(createLinkBackground());
            Paint paint = linkView.getPaint();
            // Setting the flags replaces any existing paint flags with underline only, so
            // anti-aliasing is turned back on in the next step.
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
            linkView.setOnClickListener(buttonClickListener);
            // Unlike the message, the link always uses automatic gravity: START when it wraps,
            // CENTER otherwise.
            linkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (linkView.getLineCount() > 1) {
                        linkView.setGravity(Gravity.START);
                    } else {
                        linkView.setGravity(Gravity.CENTER);
                    }
                    linkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            linkView.setVisibility(View.GONE);
        }
        // The whole content panel is hidden only when neither message nor link text was set.
        if (this.message == null && this.linkText == null) {
            contentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Gravity is stored for setupContent; once views are bound only the text is refreshed, not
     * gravity, colors or spacing.
     */
    public void setMessage(CharSequence message, int gravity) {
        this.message = message;
        this.messageGravity = gravity;
        if (messageView != null) {
          messageView.setUseFullWidthText(this.message);
        }
    }

    /**
     * The listener is wrapped in an AlertClickListener bound to the dialog, and a message aimed at
     * the handler is built once; each click sends a copy of it.
     */
    public void setLinkButton(CharSequence text, boolean dismissOnClick, DialogInterface.OnClickListener listener) {
        AlertClickListener alertListener = new AlertClickListener(listener);
        alertListener.bind(dialog);
        this.linkText = text;
        // -4 identifies a click on the link text
        this.linkMessage = handler.obtainMessage(-4, alertListener);
        if (linkView != null) {
            linkView.setText(text);
        }
        linkDismiss = dismissOnClick;
    }

    /**
     * Set the view to display in the dialog.
     */
    public void setCustomView(View view) {
        customView = view;
        customLayoutId = 0;
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     *
     * @param whichButton Which button, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE} or
     *            {@link DialogInterface#BUTTON_NEGATIVE}
     * @param text The text to display in the button.
     * @param dismissOnClick Whether the button should dismiss the dialog.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @param msg The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text, boolean dismissOnClick,
            DialogInterface.OnClickListener listener, Message msg) {

        AlertClickListener alertListener = new AlertClickListener(listener);
        alertListener.bind(dialog);
        // A caller-supplied msg wins; otherwise one is built with what set to the button constant.
        // With neither, nothing is stored, and a click then always dismisses regardless of
        // dismissOnClick.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, alertListener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                negativeDismiss = dismissOnClick;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                positiveDismiss = dismissOnClick;
                break;
            default:
                // Any other constant, including BUTTON_NEUTRAL, is rejected.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public final void setupButtons(ViewGroup buttonPanel) {
        // One bit per shown button is collected: positive is 1, negative is 2, both together 3.
        int BIT_BUTTON_POSITIVE = 1 << 0;
        int BIT_BUTTON_NEGATIVE = 1 << 1;
        int whichButtons = 0;

        positiveButton = buttonPanel.findViewById(R.id.button2);
        positiveButton.setOnClickListener(buttonClickListener);
        // TextUtils.isEmpty hides a button for an empty string as well as for null text.
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonText);
            whichButtons |= BIT_BUTTON_POSITIVE;
        }

        negativeButton = buttonPanel.findViewById(R.id.button1);
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeButtonText);
            whichButtons |= BIT_BUTTON_NEGATIVE;
        }
        boolean hasButtons = whichButtons != 0;
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        } else {
            buttonPanel.setBackground(createBackground());
            // BIT_BUTTON_NEGATIVE * 2 - 1 is 3, so a value of 1 or 2 means a single button, which
            // gets the theme color and both bottom corners rounded; 3 means both buttons, split by
            // the divider.
            if (whichButtons < BIT_BUTTON_NEGATIVE * 2 - 1) {
                Button button = whichButtons == BIT_BUTTON_POSITIVE ? positiveButton : negativeButton;
                button.setTextColor(themeColor);
                button.setBackground(createButtonBackground(2));
            } else {
                View divider = buttonPanel.findViewById(R.id.button_divider);
                divider.setBackgroundColor(dividerColor);
                // With both buttons, the positive one gets the theme color and a rounded
                // bottom-right corner, the negative one buttonTextColor and a rounded bottom-left
                // corner.
                positiveButton.setTextColor(themeColor);
                positiveButton.setBackground(createButtonBackground(1));
                negativeButton.setTextColor(buttonTextColor);
                negativeButton.setBackground(createButtonBackground(0));
            }
        }
    }

    /**
     * The panel uses backgroundColor and dividerColor with the 15 dp radius on only the last two
     * corner pairs of the array; the first two pairs are 0.
     */
    public final Drawable createBackground() {
      int radius =  DensityUtils.dp2px(15);
        return StyleUtils.createBorderedDrawable(
          backgroundColor,
          dividerColor,
          2,
                new float[]{
                        0,0,
                        0, 0,
                        radius,radius,
                        radius,radius
                });
    }

    /**
     * The pressed state shows a translucent themeColor fill and every other state is transparent.
     * StateListDrawable matches states in insertion order, so the pressed entry must precede the
     * empty catch-all.
     */
    public final StateListDrawable createLinkBackground() {
        GradientDrawable specialGradient = new GradientDrawable();
        specialGradient.setAlpha(52); // 20%
        specialGradient.setColor(themeColor);

        GradientDrawable normalGradient = new GradientDrawable();
        normalGradient.setAlpha(0);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, specialGradient);
        drawable.addState(new int[]{}, normalGradient);
        return drawable;
    }

    /**
     *
     * @param corners 0:left, 1:right, 2: both
     * @return StateListDrawable
     */
    public final StateListDrawable createButtonBackground(int corners) {
        int radius =  DensityUtils.dp2px(15);
        float[] cornerRadius;
        // Radii are x,y pairs in GradientDrawable order top-left, top-right, bottom-right,
        // bottom-left. 0 rounds only bottom-left, 1 only bottom-right, and any other value both
        // bottom corners.
        if (corners == 0) {
            cornerRadius = new float[]{
                    0, 0,
                    0, 0,
                    0, 0,
                    radius, radius
            };
        } else if (corners == 1) {
            cornerRadius = new float[]{
                    0, 0,
                    0, 0,
                    radius, radius,
                    0, 0
            };
        } else {
            cornerRadius = new float[]{
                    0, 0,
                    0, 0,
                    radius, radius,
                    radius, radius
            };
        }
        GradientDrawable specialGradient = new GradientDrawable();
        specialGradient.setCornerRadii(cornerRadius);
        specialGradient.setColor(buttonBackgroundColor);

        GradientDrawable normalGradient = new GradientDrawable();
        normalGradient.setCornerRadii(cornerRadius);
        normalGradient.setColor(0x00000000);

        // The pressed entry is added before the empty catch-all state set, for the same
        // first-match reason as the link background.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, specialGradient);
        drawable.addState(new int[]{}, normalGradient);
        return drawable;
    }

    /**
     * The clicked view is identified by reference. Each stored message is copied with
     * Message.obtain because a sent Message is recycled after dispatch, and the original has to
     * stay reusable for later clicks.
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            // dismiss starts as true, so a click on a view whose message is null always closes the
            // dialog.
            boolean dismiss = true;
            if (v == positiveButton && positiveButtonMessage != null) {
                m = Message.obtain(positiveButtonMessage);
                dismiss = positiveDismiss;
            } else if (v == negativeButton && negativeButtonMessage != null) {
                m = Message.obtain(negativeButtonMessage);
                dismiss = negativeDismiss;
            } else if (linkView == v && linkMessage != null){
                m = Message.obtain(linkMessage);
                dismiss = linkDismiss;
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            if (dismiss) {
                handler.obtainMessage(1, dialog)
                        .sendToTarget();
            }
        }
    };

    /**
     * Holds the dialog weakly so a queued message does not keep it alive; dialogRef.get() can
     * therefore hand null to onClick once the dialog is gone. The button constants are -1 to -3,
     * so -4 for the link and 1 for dismiss do not collide with them.
     */
    public static final class DialogHandler extends Handler {

        public WeakReference<DialogInterface> dialogRef;

        public DialogHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                case -4: // link text
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case 1: // dismiss the dialog
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    public final Dialog dialog;
    public final Window window;
    public final Context context;

    /**
     * setupViews looks up parentPanel, customPanel, contentPanel, buttonPanel and the other view
     * ids inside whichever layout this names.
     */
    public int layoutId;
    public Handler handler;

    /** Contains a custom view for the alert dialog contents. */
    public View customView;
    public int customLayoutId;

    public TextView titleView;
    public CharSequence title;
    public LineSpaceExtraTextView messageView;
    public CharSequence message;
    /**
     * -1 selects line-count-based gravity in setupContent; any other value goes straight to
     * setGravity.
     */
    public int messageGravity = -1;
    public TextView linkView;
    public CharSequence linkText;

    public Button positiveButton;
    public CharSequence positiveButtonText;
    public Message positiveButtonMessage;
    /**
     * The dismiss flags are only consulted when the matching message is non-null.
     */
    public boolean positiveDismiss;
    public Button negativeButton;
    public CharSequence negativeButtonText;
    public Message negativeButtonMessage;
    public boolean negativeDismiss;
    public Message linkMessage;
    public boolean linkDismiss;

    /**
     * themeColor colors the link, a lone button, or the positive button when both show.
     */
    public int themeColor;
    public int titleColor;
    public int messageColor;
    public int messageColorNoTitle;
    public int backgroundColor;
    public int dividerColor;
    public int buttonBackgroundColor;
    public int buttonTextColor;

    /**
     * Mutable builder state that the caller fills in field by field. apply then copies only the
     * non-null texts and views into a controller.
     */
    public static class AlertParams {

        public final Context context;
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        public CharSequence title;
        public CharSequence message;
        public int messageGravity = -1;

        public CharSequence linkText;
        public boolean linkDismiss;
        public DialogInterface.OnClickListener linkListener;

        public CharSequence positiveButtonText;
        public boolean positiveDismiss;
        public DialogInterface.OnClickListener positiveButtonListener;

        public CharSequence negativeButtonText;
        public boolean negativeDismiss;
        public DialogInterface.OnClickListener negativeButtonListener;

        public View customView;
        /** Layout resource id of the custom view. */
        public int customLayoutId = 0;

        public AlertParams(Context context) {
            this.context = context;
            // Dialogs default to cancelable; cancelable and the three dialog listeners are not
            // read by apply.
            this.cancelable = true;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Apply the arguments to the alert controller
         */
        public void apply(AlertController dialog) {
            // Each setter is called only for non-null input, so the controller's defaults stay in
            // place otherwise, for example messageGravity -1 unless set.
            if (title != null) {
              dialog.setTitle(title);
            }
            if (message != null) {
              dialog.setMessage(message, messageGravity);
            }
            if (linkText != null) {
              dialog.setLinkButton(linkText, linkDismiss,  linkListener);
            }
            // Buttons are set for any non-null text, but setupButtons still hides a button whose
            // text is an empty string.
            if (positiveButtonText != null) {
              dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveDismiss,
                      positiveButtonListener, null);
            }

            if (negativeButtonText != null) {
              dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeDismiss,
                      negativeButtonListener, null);
            }
            // customView wins over customLayoutId, the same precedence the controller applies when
            // inflating.
            if (customView != null) {
              dialog.setCustomView(customView);
            } else if (customLayoutId != 0) {
              dialog.setCustomLayoutId(customLayoutId);
            }
        }
    }
}
