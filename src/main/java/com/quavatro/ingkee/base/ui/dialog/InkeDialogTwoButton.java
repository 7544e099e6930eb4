/*
 * The layout is set in the constructor, and its title, content and right-button views are kept.
 * The title stays as the layout has it until setTitle shows it or hideTitle hides it. Both
 * listener types serve the same two buttons, so whichever setOnBtnClickListener runs last replaces
 * the other's handlers.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galleza.lovemeet.R;

/** A message, with an optional title, and a left (cancel) and a right (confirm) button. */
public class InkeDialogTwoButton extends Dialog {

    public interface OnBtnClickListener {
        void onLeftBtnClick(InkeDialogTwoButton dialog);

        void onRightBtnClick(InkeDialogTwoButton dialog);
    }

    public interface OnDialogBtnClickListener {
        void onLeftBtnClicked(InkeDialogTwoButton dialog);

        void onRightBtnClicked(InkeDialogTwoButton dialog);
    }

    private final TextView title;
    private final TextView content;
    private final TextView rightButton;

    public InkeDialogTwoButton(Context context) {
        super(context);
        setContentView(R.layout.dialog_two_button);
        title = findViewById(R.id.dialog_two_button_title);
        content = findViewById(R.id.dialog_two_button_content);
        rightButton = findViewById(R.id.dialog_two_button_right);
    }

    /**
     * Overrides Dialog's window title so the text goes into the layout's own title view.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(android.view.View.VISIBLE);
    }

    public void setContent(CharSequence text) {
        content.setText(text);
    }

    /** The dialog's one text, when it has no separate title. */
    public void setTwoButtonTitle(String text) {
        setContent(text);
    }

    public void hideTitle() {
        title.setVisibility(android.view.View.GONE);
    }

    public void setConfirmText(CharSequence text) {
        rightButton.setText(text);
    }

    /**
     * Takes a color value, not a resource id, as setTextColor expects.
     */
    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        // Each handler gets this dialog, so the listener can act on it, for example to dismiss it.
        findViewById(R.id.dialog_two_button_left).setOnClickListener(v -> listener.onLeftBtnClick(this));
        rightButton.setOnClickListener(v -> listener.onRightBtnClick(this));
    }

    public void setOnBtnClickListener(OnDialogBtnClickListener listener) {
        findViewById(R.id.dialog_two_button_left).setOnClickListener(v -> listener.onLeftBtnClicked(this));
        rightButton.setOnClickListener(v -> listener.onRightBtnClicked(this));
    }
}
