/*
 * Reads image file paths from the external media store, newest modified first, and turns each one
 * into a gallery item. Each item is added to the returned list and passed to the callback as soon
 * as it is read, so a caller can show items while loading goes on. The callback also controls the
 * loop: with no callback set, nothing is read and the list comes back empty. release() clears the
 * callback so that loading stops.
 */
package lib.shared.core.data.media.gallery;

import android.database.Cursor;
import android.provider.MediaStore;

import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem;

import lib.base.common.core.utils.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads the device's pictures from the media store, newest first, handing each to its callback. */
public class MediaLoader {

    public interface Callback {
        void onMediaItemAdded(GalleryMediaItem mediaItem);
    }

    /**
     * Nulled by release(); loadMedia checks it before each row.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public List<GalleryMediaItem> loadMedia() {
        List<GalleryMediaItem> items = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor is allowed here: try-with-resources skips closing it, and the loop never
        // runs, so the result is an empty list.
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified DESC")) {
            // The callback is checked on every row, so clearing it (even from inside
            // onMediaItemAdded) ends the load before the next row; the items read so far are still
            // returned.
            while (cursor != null && cursor.moveToNext() && callback != null) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Rows with no path, or whose file no longer exists on disk, are skipped and never
                // reach the list or the callback.
                if (path == null || !new File(path).exists()) continue;
                GalleryMediaItem item = new GalleryMediaItem(path, 1);
                items.add(item);
                callback.onMediaItemAdded(item);
            }
        }
        return items;
    }

    public void release() {
        callback = null;
    }
}
