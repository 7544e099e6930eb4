/*
 * Plain data holder for a shared item: title, text, link and optional image.
 */
package app.share.model;

import android.graphics.Bitmap;

public class ShareContent {
    public String title;
    public String content;
    public String url;
    public Bitmap image;
}
