package app.core.main.ui.widget.webkit;

import android.view.View;
import android.widget.ImageButton;

/** The share icon at the right of the web screen's title bar. */
public class TitleRightButton {
    private final ImageButton button;

    public TitleRightButton(ImageButton button) {
        this.button = button;
    }

    public void setClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        button.setVisibility(visibility);
    }
}
