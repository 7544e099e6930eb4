package app.core.main.ui.widget.webkit.bridge.model;

import com.google.gson.annotations.SerializedName;

/** A page's title for the title bar: {"action":"setTopTitle","data":{"text":...}}. */
public class TopTitle {
    @SerializedName("data")
    public TitleData titleData;

    public static class TitleData {
        public String text;
    }
}
