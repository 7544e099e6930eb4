/*
 * Follows a press on a PressableSpan through one touch gesture. findSpanAt turns touch coordinates
 * into a character offset and looks up the spans there. onTouch sets pressedSpan on down, drops it
 * when the finger moves off that span, clicks it on up, and clears it on any other action. After
 * each event, a widget that implements TouchSpanListener is told whether a span is currently hit.
 */
package app.widget.linktouch;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchHandler {
    public PressableSpan pressedSpan;

    public PressableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        PressableSpan result;
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moves from view coordinates to text layout coordinates: subtract the padding, then add
        // the scroll offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        result = null;

        try {
            int off = layout.getOffsetForHorizontal(line, x);
            // A touch in blank space beside a line would otherwise resolve to the nearest
            // character's span. An out-of-range lookup that throws is caught below and gives null.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                off = -1;
            }

            // A zero-length range at off returns the spans covering that offset; when several
            // overlap, the first one returned wins.
            PressableSpan[] links = buffer.getSpans(off, off, PressableSpan.class);
            if (links.length > 0) {
                result = links[0];
            }
        } catch (IndexOutOfBoundsException e) {
            this.toString();
            result = null;
        }
        return result;
    }

    public boolean onTouch(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // On down, the span is highlighted and its text range selected. Returning true consumes
        // the gesture, so the fallback scroll does not run.
        if (action == MotionEvent.ACTION_DOWN) {
            this.pressedSpan = this.findSpanAt(widget, buffer, event);
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(this.pressedSpan), buffer.getSpanEnd(this.pressedSpan));
            }
            if (widget instanceof TouchSpanListener) {
                ((TouchSpanListener) widget).setTouchSpanHit(this.pressedSpan != null);
            }
            return this.pressedSpan == null ? false : true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PressableSpan endedPressedSpan = this.findSpanAt(widget, buffer, event);
            // Compared by identity: moving within the same span keeps it pressed. Sliding off
            // cancels the press, and it is not restored if the finger comes back, because only
            // down sets pressedSpan.
            if (this.pressedSpan != null && endedPressedSpan != this.pressedSpan) {
                this.pressedSpan.setPressed(false);
                this.pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            if (widget instanceof TouchSpanListener) {
                ((TouchSpanListener) widget).setTouchSpanHit(this.pressedSpan != null);
            }
            return this.pressedSpan == null ? false : true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean ret = false;
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(false);
                // The span is unpressed before onClick runs, so the click handler sees the
                // released state.
                this.pressedSpan.onClick(widget);
                ret = true;
            }
            this.pressedSpan = null;
            Selection.removeSelection(buffer);
            if (widget instanceof TouchSpanListener) {
                ((TouchSpanListener) widget).setTouchSpanHit(ret);
            }
            return ret;
        } else {
            // Cancel and any other action reset the state and never consume the event. Multi-touch
            // pointer actions also land here, because getAction includes the pointer index bits.
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(false);
                this.pressedSpan = null;
            }
            if (widget instanceof TouchSpanListener) {
                ((TouchSpanListener) widget).setTouchSpanHit(false);
            }
            Selection.removeSelection(buffer);
            return false;
        }
    }
}
