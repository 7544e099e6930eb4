/*
 * Builds a temporary image path under the app cache directory and registers a MediaStore image
 * entry titled with it. It returns the content Uri from external storage or, if that insert
 * throws, from internal storage.
 */
package image.capture;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;

public class ImageUriFactory {
    /**
     * No file is created here; createImageUri uses the returned string only as the MediaStore
     * title.
     */
    public static String createTempImagePath() {
        String cachePath = AppContext.get().getCacheDir().getAbsolutePath();
        if (!cachePath.endsWith("/")) {
            cachePath = cachePath + "/";
            cachePath = cachePath + "tmp_img_" + System.currentTimeMillis() + ".jpg";
        }
        return cachePath;
    }

    public static Uri createImageUri() {
        String path = createTempImagePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, path);
        Uri uri;
        try {
            uri = AppContext.get()
                    .getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // 外部存储不可写入时改用内部存储
            Logger.log(e.getMessage());
            try {
                uri = AppContext.get()
                        .getContentResolver()
                        .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } catch (Exception e1) {
                Logger.log(e1.getMessage());
                // Null means neither volume accepted the insert. ContentResolver.insert can itself
                // return null, so callers must check the result in every case.
                uri = null;
            }
        }
        return uri;
    }

}
