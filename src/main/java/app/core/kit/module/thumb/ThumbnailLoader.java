package app.core.kit.module.thumb;

import com.facebook.drawee.view.SimpleDraweeView;

/** Shows a small image from its address. */
public class ThumbnailLoader {
    public static void load(String url, SimpleDraweeView view) {
        view.setImageURI(url);
    }
}
