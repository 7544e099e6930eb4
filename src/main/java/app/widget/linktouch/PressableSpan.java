/*
 * Contract for text spans that SpanTouchHandler highlights through setPressed and fires through
 * onClick.
 */
package app.widget.linktouch;

import android.view.View;

public interface PressableSpan {
	void onClick(View view);

	void setPressed(boolean isSelected);
}
