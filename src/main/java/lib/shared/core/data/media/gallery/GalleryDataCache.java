package lib.shared.core.data.media.gallery;

import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem;

import java.util.ArrayList;
import java.util.List;

/** The picker's full list, kept while a preview it opens works on the same items. */
public class GalleryDataCache {

    private static final GalleryDataCache instance = new GalleryDataCache();

    private List<GalleryMediaItem> mediaItems = new ArrayList<>();

    public static GalleryDataCache getInstance() {
        return instance;
    }

    /** The cached list itself, or a copy of it. */
    public List<GalleryMediaItem> getMediaItems(boolean copy) {
        return copy ? new ArrayList<>(mediaItems) : mediaItems;
    }

    public void setMediaItems(List<GalleryMediaItem> items) {
        mediaItems = items == null ? new ArrayList<>() : items;
    }

    public void clear() {
        mediaItems = new ArrayList<>();
    }
}
