/*
 * Starts property animations on a view for horizontal offset, fade-in and rotation, and returns
 * each animator already started so the caller can cancel or inspect it. Every method does nothing
 * and returns null when the target is null. Otherwise it sets the duration and start delay,
 * attaches the optional listener before start(), then starts the animation.
 */
package app.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {
    public static ObjectAnimator animateTranslationX(View target, int startX, int endX, long duration, long startDelay, Animator.AnimatorListener listener) {
        ObjectAnimator xObjectAnimator = null;
        if (target != null) {
            // The int positions widen to float, so startX 0 and endX 300 animate translationX from
            // 0f to 300f pixels.
            xObjectAnimator = ObjectAnimator.ofFloat(target, "translationX", new float[]{startX, endX});
            xObjectAnimator.setDuration(duration);
            xObjectAnimator.setStartDelay(startDelay);
            if (listener != null) {
                xObjectAnimator.addListener(listener);
            }
            xObjectAnimator.start();
        }
        return xObjectAnimator;
    }

    public static ObjectAnimator animateAlpha(View target, long duration, long startDelay, Animator.AnimatorListener listener) {
        ObjectAnimator xObjectAnimator = null;
        if (target != null) {
            // Always fades in from fully transparent to fully opaque, whatever alpha the view has
            // now.
            xObjectAnimator = ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1});
            xObjectAnimator.setDuration(duration);
            xObjectAnimator.setStartDelay(startDelay);
            if (listener != null) {
                xObjectAnimator.addListener(listener);
            }
            xObjectAnimator.start();
        }
        return xObjectAnimator;
    }

    public static ObjectAnimator animateRotation(View target, long duration, long startDelay, int repeatCount, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator xObjectAnimator = null;
        if (target != null) {
            xObjectAnimator = ObjectAnimator.ofFloat(target, "rotation", values);
            xObjectAnimator.setDuration(duration);
            // A repeatCount of 0 plays once. The linear interpolator keeps the speed constant, so
            // repeated spins join without slowing at each boundary.
            xObjectAnimator.setRepeatCount(repeatCount);
            xObjectAnimator.setStartDelay(startDelay);
            xObjectAnimator.setInterpolator(new LinearInterpolator());
            if (listener != null) {
                xObjectAnimator.addListener(listener);
            }
            xObjectAnimator.start();
        }
        return xObjectAnimator;
    }
}
