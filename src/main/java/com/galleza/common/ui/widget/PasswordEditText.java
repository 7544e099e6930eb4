/*
 * Provides numeric PIN entry whose own text stays empty. Each digit typed reaches onTextChanged,
 * is appended to passwordBuffer, and the field is cleared again. The delete key removes the last
 * buffered digit. onDraw paints passwordLength slots as filled dots or empty dots, and briefly
 * shows the newest digit as text. Every change goes through notifyPasswordChanged, which informs
 * the listener and schedules hideLastCharTask to hide that digit after 500 ms.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.galleza.common.ui.R;

import lib.common.base.ui.util.UiUtils;

public class PasswordEditText extends AppCompatEditText {

    public Paint paint = null;
    public int dotSize = 0;

    public Drawable filledDrawable = null;
    public Drawable emptyDrawable = null;

    public int passwordLength = 4;

    public StringBuffer passwordBuffer;
    public PasswordListener listener;

    /**
     * Set when a digit is appended and cleared by hideLastChar. While true, the last filled slot
     * shows the digit instead of a dot.
     */
    public volatile boolean lastCharVisible = false;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before initView. onTextChanged can already run from the superclass constructor,
        // which is why it checks for null.
        passwordBuffer = new StringBuffer();

        initView(context);
    }

    public final void initView(Context context) {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
        setTextIsSelectable(false);
        setCursorVisible(false);
        // Removes the edit-text background so only the slot dots are visible.
        setBackgroundDrawable(null);

        dotSize = context.getResources().getDimensionPixelSize(R.dimen.ik_pwd_input_item_size);

        filledDrawable = context.getResources().getDrawable(R.drawable.ik_pwd_input_item_filled);
        filledDrawable.setBounds(0, 0, dotSize, dotSize);
        emptyDrawable = context.getResources().getDrawable(R.drawable.ik_pwd_input_item_normal);
        emptyDrawable.setBounds(0, 0, dotSize, dotSize);

        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.ik_pwd_input_text_size);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.rgb(0x35, 0x35, 0x35));
        paint.setTextAlign(Paint.Align.CENTER);

        ((GradientDrawable) filledDrawable).setColor(UiUtils.getPrimaryColor(getContext()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each slot is width / passwordLength wide, and the dot area is capped at the height. For
        // example, width 400, length 4 and height 80 give a slot of 100, a totalItemWidth of 80,
        // and a spaceWidth of 20.
        int totalItemWidth = Math.min(getMeasuredHeight(), getMeasuredWidth() / passwordLength);
        int spaceWidth = getMeasuredWidth() / passwordLength - totalItemWidth;
        int startY = (getMeasuredHeight() - dotSize) >> 1;
        int passwordFilledLength = passwordBuffer.length();
        canvas.save();
        for (int i = 0; i < passwordLength; i++) {
            int itemWidth = totalItemWidth + spaceWidth;
            // Moves to the dot's top-left so it sits centred in its slot. The translate after
            // drawing adds the rest of the slot and undoes startY, so the net step per slot is
            // itemWidth. With itemWidth 100 and dotSize 20, that is 40 + 60 = 100.
            canvas.translate((itemWidth - dotSize) >> 1, startY);
            if (i < passwordFilledLength) {
                if (i == passwordFilledLength - 1 && lastCharVisible) {
                    // Draws the newest digit horizontally centred in the dot box, with its
                    // baseline at the box bottom.
                    canvas.drawText(passwordBuffer.substring(i), dotSize >> 1, dotSize, paint);
                } else {
                    filledDrawable.draw(canvas);
                }
            } else {
                emptyDrawable.draw(canvas);
            }
            canvas.translate((itemWidth + dotSize) >> 1, -startY);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The height follows an exact spec or falls back to 36dp. The width always comes from
        // getTotalWidth, regardless of the width spec.
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) UiUtils.dpToPx(getContext(), 36);
        }

        setMeasuredDimension(getTotalWidth(), height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int currentLength = passwordBuffer.length();
        // The buffer, not the empty text, holds the PIN, so delete has to be applied here.
        if (keyCode == KeyEvent.KEYCODE_DEL && currentLength > 0) {
            passwordBuffer.deleteCharAt(currentLength - 1);
            postInvalidate();
            notifyPasswordChanged();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        if (passwordBuffer == null) {
            return;
        }
        int currentLength = passwordBuffer.length();
        // A digit is accepted only while the buffer has room and the text is all digits. The text
        // is cleared either way, so input past passwordLength is dropped. The setText("") call
        // re-enters this method with empty text, which does nothing.
        if (currentLength < passwordLength
                && text.length() > 0 && TextUtils.isDigitsOnly(text)) {
            passwordBuffer.append(text);
            lastCharVisible = true;
            notifyPasswordChanged();
        }
        if (text.length() > 0) {
            setText("");
        }
    }

    public Runnable hideLastCharTask = new Runnable() {
        @Override
        public void run() {
            hideLastChar();
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideLastCharTask);
    }

    public final void notifyPasswordChanged() {
        if (listener != null) {
            String pwd = getPasswordText();
            listener.onPasswordChanged(!TextUtils.isEmpty(pwd), pwd);
        }
        // Cancels any pending hide first, so at most one is queued, and each new digit stays
        // visible for a full 500 ms.
        removeCallbacks(hideLastCharTask);
        if (passwordBuffer.length() > 0 && lastCharVisible) {
            postDelayed(hideLastCharTask, 500);
        }
    }

    public final void hideLastChar() {
        lastCharVisible = false;
        postInvalidate();
    }

    public int getPasswordLength() { return passwordLength; }

    public String getPasswordText() {
        // Partial input reads as an empty string, so the listener sees validity false until every
        // slot is filled.
        if (passwordBuffer.length() < passwordLength) {
            return "";
        }
        return passwordBuffer.toString();
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
        // Re-layout is needed because the measured width depends on the length. A buffer longer
        // than the new length is not trimmed.
        requestLayout();
    }

    public final int getTotalWidth() {
        // Each slot is one dot plus 12.5dp on both sides. With a 20 px dot, a density of 2 and 4
        // slots, this gives 80 + 25 * 2 * 4 = 280 px.
        return dotSize * passwordLength + // 点的总宽度
                UiUtils.dpToPx(getContext(), 12.5f) * 2 * passwordLength; // 点之间的间隔及两端的间隔
    }

    public interface PasswordListener {
        void onPasswordChanged(boolean validity, String pwd);
    }
}
