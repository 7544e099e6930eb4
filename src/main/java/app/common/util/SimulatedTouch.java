/*
 * Fakes a straight-line swipe on a view or an activity. simulateSwipe dispatches ACTION_DOWN at
 * once on the calling thread, then posts a SwipeState to a main-looper handler. That handler sends
 * one ACTION_MOVE per message, re-posting itself every stepIntervalMs, and finally sends ACTION_UP
 * at the end point, followed by the callback. All events share one down time, so they form a
 * single gesture. The handler holds its target weakly. If, when a message arrives, the view is
 * gone or detached or the activity is gone or finishing, the swipe stops silently with no UP and
 * no callback.
 */
package app.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class SimulatedTouch {
    public static int DEFAULT_STEPS = 10;
    public static int DEFAULT_INTERVAL_MS = 100;

    /**
     * Called on the main thread right after ACTION_UP is dispatched, and not called when the swipe
     * stops early.
     */
    @FunctionalInterface
    public interface SwipeEndCallback {
        public void onFinish();
    }

    public static void simulateViewSwipe(View view,
                                         int startX, int startY,
                                         int endX, int endY,
                                         long durationMs,
                                         int stepIntervalMs,
                                         SwipeEndCallback callback) {
        // The int coordinates widen to float for simulateSwipe.
        simulateSwipe(view, startX, startY, endX, endY, durationMs, stepIntervalMs, callback);
    }

    /**
     * Dispatches ACTION_DOWN right away, then the MOVE steps and the final UP
     * through a main-looper handler instead of a thread.
     */
    public static void simulateSwipe(Object obj,
                                     float startX, float startY,
                                     float endX, float endY,
                                     long durationMs,
                                     int stepIntervalMs,
                                     SwipeEndCallback callback) {
        long downTime = SystemClock.uptimeMillis();

        // Only View and Activity targets are handled. Any other object makes the call do nothing,
        // not even the DOWN event.
        if (obj instanceof View) {

            View view = (View) obj;
            ViewSwipeHandler handler = new ViewSwipeHandler(view, callback);
            handler.downTime = downTime;
            MotionEvent eventDown = MotionEvent.obtain(downTime,
                    downTime,
                    MotionEvent.ACTION_DOWN,
                    startX, startY,
                    0);
            view.dispatchTouchEvent(eventDown);
            // The first state message goes out without delay. The first MOVE therefore follows on
            // a later main-loop turn at the start point, since stepIndex is still 0.
            Message.obtain(handler, 1, new SwipeState(startX, startY, endX, endY, durationMs, stepIntervalMs))
                    .sendToTarget();

        } else if (obj instanceof Activity) {
            Activity activity = (Activity) obj;

            ActivitySwipeHandler handler = new ActivitySwipeHandler(activity, callback);
            handler.downTime = downTime;
            MotionEvent eventDown = MotionEvent.obtain(
                    downTime,
                    downTime,
                    MotionEvent.ACTION_DOWN,
                    startX, startY,
                    0);
            activity.dispatchTouchEvent(eventDown);

            Message.obtain(handler, 1, new SwipeState(startX, startY, endX, endY, durationMs, stepIntervalMs))
                    .sendToTarget();
        }
    }

    public static class ViewSwipeHandler extends Handler {

        public WeakReference<View> viewRef;

        public SwipeEndCallback callback;

        /**
         * Set by simulateSwipe to the DOWN event's time, and used as the down time of every later
         * MOVE and UP.
         */
        private long downTime;

        public ViewSwipeHandler(View view, SwipeEndCallback callback) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {

            View view = viewRef.get();
            if (view != null && view.isAttachedToWindow()) {

                long eventTime = SystemClock.uptimeMillis();
                SwipeState state = (SwipeState) msg.obj;

                // Example: 1000 ms at 100 ms steps gives stepCount 10. MOVEs go out for stepIndex
                // 0 to 9, the last at start plus nine deltas, and the eleventh message sends UP at
                // the exact end point.
                if (state.stepIndex >= state.stepCount) {

                    MotionEvent eventUp = MotionEvent.obtain(downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            state.endX, state.endY,
                            0);

                    // MOVE and UP go through dispatchTouchEvent, as DOWN did.
                    view.dispatchTouchEvent(eventUp);

                    if (callback != null) {
                        callback.onFinish();
                    }

                } else {
                    MotionEvent eventMove = MotionEvent.obtain(downTime,
                            eventTime,
                            MotionEvent.ACTION_MOVE,
                            state.startX + state.stepDeltaX * state.stepIndex,
                            state.startY + state.stepDeltaY * state.stepIndex, 0);

                    view.dispatchTouchEvent(eventMove);

                    state.stepIndex++;

                    // A fresh message carries the same SwipeState forward. Its what field does not
                    // matter, since handleMessage never reads it.
                    Message msgNew = new Message();
                    msgNew.obj = state;

                    sendMessageDelayed(msgNew, state.stepIntervalMs);
                }
            }
        }
    }//end of ViewSwipeHandler

    public static class ActivitySwipeHandler extends Handler {

        public WeakReference<Activity> activityRef;

        public SwipeEndCallback callback;

        private long downTime;

        public ActivitySwipeHandler(Activity activity, SwipeEndCallback callback) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {

            Activity activity = activityRef.get();
            // Same stepping as ViewSwipeHandler, except that the swipe stops when the activity is
            // gone or finishing.
            if (activity != null && !activity.isFinishing()) {

                long eventTime = SystemClock.uptimeMillis();
                SwipeState swipeState = (SwipeState) msg.obj;

                if (swipeState.stepIndex >= swipeState.stepCount) {

                    MotionEvent eventUp = MotionEvent.obtain(downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            swipeState.endX, swipeState.endY,
                            0);

                    activity.dispatchTouchEvent(eventUp);

                    if (callback != null) {
                        callback.onFinish();
                    }

                } else {
                    MotionEvent eventMove = MotionEvent.obtain(downTime,
                            eventTime,
                            MotionEvent.ACTION_MOVE,
                            swipeState.startX + swipeState.stepDeltaX * swipeState.stepIndex,
                            swipeState.startY + swipeState.stepDeltaY * swipeState.stepIndex, 0);

                    activity.dispatchTouchEvent(eventMove);

                    swipeState.stepIndex++;

                    Message msgNew = new Message();
                    msgNew.obj = swipeState;
                    sendMessageDelayed(msgNew, swipeState.stepIntervalMs);
                }
            }
        }
    }//end of ActivitySwipeHandler

}//end of class
