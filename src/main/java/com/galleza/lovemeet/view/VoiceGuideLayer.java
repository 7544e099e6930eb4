/*
 * Shows an overlay with an icon, a seconds label and a hint, and switches their look between a
 * normal, a canceling and a time-limit state. attachTo resets the state and adds the layer to a
 * container. setIsCanceling and updateVoiceSeconds change the state while the layer is shown.
 * cancelAndHide removes the layer from the container it was added to.
 */
package com.galleza.lovemeet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.common.core.utils.AppContext;
import lib.common.base.ui.util.UiUtils;
import app.ui.loading.BouncingDotsDrawable;
import app.ui.loading.PulseRingDrawable;

public class VoiceGuideLayer extends LinearLayout {
    public ViewGroup parent;
    public PulseRingDrawable iconBackground;
    public BouncingDotsDrawable labelBackground;
    public TextView hint;
    public TextView label;
    public ImageView icon;

    public ValueAnimator animator;

    /**
     * Both colors are fixed at class load by the static block at the end, which reads app
     * resources through AppContext. The application context must therefore be available before
     * this class is first used.
     */
    public static final int defaultColor;
    public static final int cancelColor;

    public long maxLength;
    public boolean limitReached;

    public VoiceGuideLayer(Context context) {
        super(context);
        initViews(context, null);
    }

    public VoiceGuideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public VoiceGuideLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, 2131493332, this);
        setOrientation(VERTICAL);

        icon = findViewById(2131298083);
        label = findViewById(2131297679);
        hint = findViewById(2131298099);

        iconBackground = new PulseRingDrawable(defaultColor, cancelColor);
        icon.setBackground(iconBackground);

        labelBackground = new BouncingDotsDrawable(defaultColor, cancelColor);
        label.setBackground(labelBackground);
        label.setTextColor(defaultColor);
    }

    public void attachTo(final ViewGroup container, ViewGroup.LayoutParams lp) {

        resetState();
        addToParent(container, lp);

    }

    public void cancelAndHide() {
        if (animator != null) {
            animator.cancel();
        }
        removeFromParent();
    }

    public void setIsCanceling(boolean cancel) {
        hint.setText(cancel ? 2131821201 : 2131821202);
        // The hint always follows the flag. Leaving cancel mode after the limit was hit returns
        // early, which keeps the limit look instead of restoring the normal one.
        if (!cancel && limitReached) {
            return;
        }
        iconBackground.setHighlighted(cancel);
        labelBackground.setDotsActive(cancel);
        label.setTextColor(cancel || limitReached ? cancelColor : defaultColor);
    }

    public final void resetState() {
        iconBackground.reset();
        labelBackground.reset();
        icon.setTranslationY(0);
        label.setTextColor(defaultColor);
        // Clears the limit flag so each attachTo starts from the normal state.
        limitReached = false;
    }

    public final void addToParent(ViewGroup container, ViewGroup.LayoutParams lp) {
        // The container is kept so removeFromParent knows where to remove from; exceptions from
        // addView are ignored.
        parent = container;
        try {
            container.addView(this, lp);
        } catch (Exception ignored) {
        }
    }

    public final void removeFromParent() {
        // There is nothing to remove when attachTo was never called.
        if (parent == null) return;
        try {
            parent.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxVoiceLength(long ms) {
        this.maxLength = ms;
    }

    public void updateVoiceSeconds(int seconds) {
        this.label.setText(this.getContext().getString(2131821354, seconds));
        // maxLength is in milliseconds, and seconds are scaled to match. With 60000, the call for
        // 60 seconds sets the limit state once, and later calls only update the text. If maxLength
        // is left at 0, the first call already trips the limit.
        if (!limitReached && seconds * 1000 >= maxLength) {
            limitReached = true;
            iconBackground.setPressed(true);
            labelBackground.setDotsIdle(true);
            label.setTextColor(cancelColor);
        }
    }

    static {
        UiUtils.dpToPx(AppContext.getContext(), 1.0f);
        defaultColor = AppContext.getResources().getColor(2131100242);
        cancelColor = Color.parseColor("#FFEF4A3F");
    }
}
