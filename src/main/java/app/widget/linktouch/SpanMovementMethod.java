/*
 * Movement method for TextViews that lets SpanTouchHandler claim touches on PressableSpan regions
 * first, and otherwise falls back to plain scrolling through Touch. The instance and the handler
 * are static and shared, so every TextView using this method shares one pressed-span state.
 */
package app.widget.linktouch;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanMovementMethod extends LinkMovementMethod {
    public static SpanMovementMethod instance;
    public static SpanTouchHandler touchHandler = new SpanTouchHandler();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The fallback skips LinkMovementMethod's own link handling and uses Touch only for
        // scrolling and selection.
        if (touchHandler.onTouch(widget, buffer, event)) {
            return true;
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Lazy creation without synchronization.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }
        return instance;
    }
}
