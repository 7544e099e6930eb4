/*
 * Callback that tells the TextView whether the current touch is on a PressableSpan;
 * SpanTouchHandler calls it after every event.
 */
package app.widget.linktouch;

public interface TouchSpanListener {
	void setTouchSpanHit(boolean hit);
}
