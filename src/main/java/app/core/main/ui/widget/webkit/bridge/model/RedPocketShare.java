package app.core.main.ui.widget.webkit.bridge.model;

import com.google.gson.annotations.SerializedName;

/** A red-pocket share a page sets up; its result is tracked against the url. */
public class RedPocketShare {
    @SerializedName("data")
    public RedPocketImage redPocketImage;

    public static class RedPocketImage {
        public String url;
        public String source;
    }
}
