/*
 * Abstract holder of static file helpers, whose callable helper deletes a single file.
 */
package cache;

import app.base.framework.common.util.file.FileMetrics;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public abstract class FileUtils2 {
    // Comparators and instances are built here but not kept.
    static {
        new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return (int) (lhs.lastModified() - rhs.lastModified());
            }
        };
        Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return (int) (FileMetrics.getSize(lhs) - FileMetrics.getSize(rhs));
            }
        });
        new FileUtils2() {};
        new FileUtils2() {};
    }

    /**
     * Calls File.delete once and returns nothing, so a caller that needs to know whether the file
     * is gone must check for itself; File.delete also fails on a non-empty directory.
     */
    public static void deleteFile(File file) {
        boolean result = file.delete();
        if (!result) {
            String message = "delete file failed, file:" + file;
        }
    }
}
