/*
 * Provides a button whose background and text colours are rebuilt on every layout in one of three
 * styles selected by the backgroundStyle attribute. The corner radius is half the measured height,
 * which fully rounds both ends. Each constructor wraps the context in a theme chosen by
 * resolveStyleRes before calling super, and then reads its own attribute. onLayout sets the radius
 * and then calls applyStyle, so the style is always applied with the current size.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.galleza.common.ui.R;

import androidx.appcompat.view.ContextThemeWrapper;

import lib.common.base.ui.util.UiUtils;

public class RoundButton extends AppCompatButton {

    public int cornerRadius;
    public int backgroundStyle = STYLE_NORMAL;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        // The two-argument form themes with IkUiButtonStyle. The three-argument form passes 0,
        // which falls back to the theme's buttonStyle.
        super(new ContextThemeWrapper(context, resolveStyleRes(context, R.style.IkUiButtonStyle)), attrs, 0);
        readAttributes(context, attrs);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, resolveStyleRes(context, 0)), attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The top byte of a resource id is its package id, so a nonzero byte marks a real style id and
     * it is returned unchanged. Otherwise, for example with 0, the current theme's buttonStyle
     * attribute is resolved and its resource id is used.
     */
    public static int resolveStyleRes(Context context, int res) {
        if (((res >>> 24) & 0xff) >= 1) {
            return res;
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.buttonStyle, outValue, true);

            return outValue.resourceId;
        }
    }


    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Reads from the original context with no default style, so only values given in XML or by
        // that context's theme apply.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.RoundButton);
        // Missing values give 0, which is STYLE_NORMAL.
        backgroundStyle = array.getInt(R.styleable.RoundButton_backgroundStyle, 0);
        array.recycle();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a height of 48 px gives a radius of 24 px.
        this.cornerRadius = getMeasuredHeight() / 2;

        applyStyle();
    }

    public final void applyStyle() {
        // A value outside the three constants leaves the background and text colour as they were.
        switch (backgroundStyle) {
            case STYLE_NORMAL:
                applyNormalStyle();
                break;

            case STYLE_PRIMARY:
                applyPrimaryStyle();
                break;

            case STYLE_OUTLINE:
                applyOutlineStyle();
                break;
        }
    }

    public final void applyNormalStyle() {
        setBackground(UiUtils.createNormalButtonBackground(getContext(), cornerRadius));
        int color = getResources().getColor(R.color.ik_ui_button_normal_text);
        setTextColor(UiUtils.createTextColorStateList(color, color, getResources().getColor(R.color.ik_ui_button_disable_text)));
    }

    public final void applyPrimaryStyle() {
        Context context = getContext();
        setBackground(UiUtils.createButtonBackground(context, UiUtils.getPrimaryColor(context), cornerRadius, true));
        // White in the first two states, with the shared disabled colour in the third.
        setTextColor(UiUtils.createTextColorStateList(0xffffffff, 0xffffffff, getResources().getColor(R.color.ik_ui_button_disable_text)));
    }

    public final void applyOutlineStyle() {
        Context context = getContext();
        int colorPrimary = UiUtils.getPrimaryColor(context);
        setBackground(UiUtils.createButtonBackground(context, colorPrimary, cornerRadius, false));
        // Primary colour in the first state and white in the second, with the shared disabled
        // colour in the third.
        setTextColor(UiUtils.createTextColorStateList(colorPrimary, 0xffffffff, getResources().getColor(R.color.ik_ui_button_disable_text)));
    }

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_PRIMARY = 1;
    public static final int STYLE_OUTLINE = 2;
}
