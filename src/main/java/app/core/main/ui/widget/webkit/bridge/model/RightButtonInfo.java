package app.core.main.ui.widget.webkit.bridge.model;

import com.google.gson.annotations.SerializedName;

/** The title bar's right button a page asks for: type 1 the icon, 0 a text. */
public class RightButtonInfo {
    @SerializedName("data")
    public ButtonData buttonData;

    public static class ButtonData {
        public int type;
        public String text;
    }
}
