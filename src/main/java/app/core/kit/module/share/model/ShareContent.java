package app.core.kit.module.share.model;

import android.graphics.Bitmap;

/** A web page to send to WeChat: title, text, address and thumbnail. */
public class ShareContent {
    public String title;
    public String content;
    public String url;
    public Bitmap image;
}
