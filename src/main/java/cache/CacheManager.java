/*
 * Holds the process-wide list of registered cache directories and a directory-creation helper. The
 * static initializer registers the discard storage's own directory first. After that, addDirectory
 * also hands each new directory to the discard storage, but only while external storage is
 * available.
 */
package cache;

import com.quavatro.ingkee.storage.DiscardStorageClear;

import app.util.fluent.Clock;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheManager {

    public static final List<CacheDirectory> directories = new LinkedList<CacheDirectory>();

    public static final DiscardStorageClear discardStorage = new DiscardStorageClear(120, TimeUnit.DAYS);

    static {
        addDirectory(discardStorage.directory);
        System.currentTimeMillis();
    }

    public static void addDirectory(CacheDirectory cacheDirectory) {
        if (!directories.contains(cacheDirectory)) {
            directories.add(cacheDirectory);
            if (cacheDirectory != discardStorage.directory && CacheDirectory.isExternalAvailable()) {
                discardStorage.addDirectory(cacheDirectory);
            }
        }
    }

    /**
     * Tries mkdir, then mkdirs to create missing parents; the same File is returned even when both
     * fail, so callers cannot tell from the result.
     */
    public static File ensureDirExists(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        boolean result = false;

        result = dir.mkdir();
        if (result) {
            return dir;
        }

        result = dir.mkdirs();
        if (result) {
            return dir;
        }

        String reason = "makeSureDirExists: mkdir failed, dir = " + dir;

        return dir;
    }

    public static long getExpireTime() {
        return Clock.getInstance().now();
    }
}
