// Stand-in for the SenseTime sample's file helper (not in the first commit): where the tracking model would be copied; no model ships here.
package sensetime.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    static final String TRACK_MODEL = "M_SenseME_Action.model";

    /** The model's path in the app's files, or null when it is not there. */
    public static String getTrackModelPath(Context context) {
        File model = new File(context.getFilesDir(), TRACK_MODEL);
        return model.exists() ? model.getAbsolutePath() : null;
    }
}
