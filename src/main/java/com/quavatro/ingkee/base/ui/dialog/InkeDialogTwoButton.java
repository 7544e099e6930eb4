package com.quavatro.ingkee.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galleza.lovemeet.R;

/** A message with a left (cancel) and a right (confirm) button. */
public class InkeDialogTwoButton extends Dialog {

    public interface OnBtnClickListener {
        void onLeftBtnClick(InkeDialogTwoButton dialog);

        void onRightBtnClick(InkeDialogTwoButton dialog);
    }

    private final TextView content;
    private final TextView rightButton;

    public InkeDialogTwoButton(Context context) {
        super(context);
        setContentView(R.layout.dialog_two_button);
        content = findViewById(R.id.dialog_two_button_content);
        rightButton = findViewById(R.id.dialog_two_button_right);
    }

    public void setTwoButtonTitle(String text) {
        content.setText(text);
    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        findViewById(R.id.dialog_two_button_left).setOnClickListener(v -> listener.onLeftBtnClick(this));
        rightButton.setOnClickListener(v -> listener.onRightBtnClick(this));
    }
}
