/*
 * Keeps the background-image and voice cache folders within byte budgets. clearCache runs one pass
 * on an IO executor: each configured folder is either trimmed file by file, oldest first, through
 * an LruCache whose entry sizes are file lengths, or wiped whole once its top-level files exceed
 * the limit. Deletion goes through deleteRecursive, which holds the write lock and skips files the
 * user manager reports in use. The cleaning flag turns true when a pass ends and false when one
 * starts; VoicePlayerUtils reads it before playing from cache.
 */
package app.voice.cache;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import com.quavatro.ingkee.logger.Logger;
import app.core.common.account.user.UserManager;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.collection.LruCache;

import de.greenrobot.event.EventBus;

public class CacheManager {

    /**
     * Set once under the class lock; volatile so the double-checked read in getInstance sees a
     * fully built object.
     */
    public static volatile CacheManager instance;

    public static class CacheDirConfig {

        public CacheDirConfig(String path, boolean cleanable, int maxSize) {
            this.path = path;
            this.cleanable = cleanable;
            this.maxSize = maxSize;
        }

        public String path;
        public boolean cleanable;
        /**
         * Byte budget for the folder; 209715200 is 200 MiB and 10485760 is 10 MiB. Zero or less
         * disables LRU eviction.
         */
        public int maxSize;
    }

    /**
     * Reentrant, so nested deleteRecursive calls on one thread reacquire the write lock they
     * already hold.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 缓存清理是否已完成
     */
    public volatile boolean cleaning = false;

    /**
     * 需要清理的目录
     */
    public final CacheDirConfig[] cacheDirs = new CacheDirConfig[]{
            new CacheDirConfig(CacheDirs.getBgCacheDir(), true, 209715200),
            new CacheDirConfig(CacheDirs.getVoiceCacheDir(),true,10485760)
    };

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public final boolean fileExists(File f) {
        return f != null && f.exists();
    }

    /**
     * 清除缓存文件
     */
    public void clearCache() {

        if (cacheDirs != null && cacheDirs.length > 0) {
            RxExecutors.Io.execute(new Runnable() {
                @Override public void run() {
                    // Cleared first so canUseCache refuses cached files while files may be getting
                    // deleted.
                    cleaning = false;
                    long start = System.currentTimeMillis();
                    for (int i = 0; i < cacheDirs.length; i++) {
                        CacheDirConfig d = cacheDirs[i];
                        if (d != null) {
                            if (d.cleanable) {
                                evictWithLru(d);
                            } else {
                                trimIfOverLimit(d);
                            }
                        }
                    }

                    cleaning = true;
                    EventBus.getDefault().post(new CacheClearedEvent());
                    long end = System.currentTimeMillis();
                    Logger.log("TimelineFragment:", "清理缓存开始 - 结束 : " + (end - start));
                }
            });
        }
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public final void evictWithLru(CacheDirConfig dirConfig) {
        ////load size / file list
        int maxSize = dirConfig.maxSize;
        if (maxSize <= 0) return;
        // Eviction follows insertion order: loadFileSizes puts files oldest-modified first, so
        // overflow removes the oldest. Example with a 10485760 budget and three 4 MiB files: the
        // third put brings the total to 12 MiB, so the oldest is evicted and deleted, leaving 8
        // MiB.
        loadFileSizes(dirConfig, new LruCache<String, Integer>(maxSize) {

            @Override protected int sizeOf(String key, Integer value) {
                return value != null ? value : 0;
            }

            // Only evicted entries delete files; a put that replaces an existing key calls this
            // with evicted false and deletes nothing.
            @Override protected void entryRemoved(boolean evicted, String key, Integer oldValue, Integer newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (evicted && !TextUtils.isEmpty(key)) {
                    try {
                        File file = new File(key);
                        deleteRecursive(file);
                        Logger.log("SVCacheManager删除缓存：" + key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public final void deleteRecursive(File fileOrDirectory) {
        boolean lockGot = false;
        try {
            // If the lock is not acquired within 100 ms, or the wait is interrupted, this entry is
            // left on disk.
            lockGot = lock.writeLock().tryLock(100, TimeUnit.MILLISECONDS);
            if (lockGot && fileExists(fileOrDirectory)) {
                if (fileOrDirectory.isFile()) {
                    // Files reported in use are kept; a directory holding one then fails its own
                    // delete below.
                    if (!UserManager.getInstance().isFileInUse(fileOrDirectory.getAbsolutePath())) {
                        fileOrDirectory.delete();
                    }
                } else if (fileOrDirectory.isDirectory()) {
                    File[] files = fileOrDirectory.listFiles();
                    // listFiles returns null on an I/O error; either way the folder gets a direct
                    // delete attempt, and the finally block still releases the lock.
                    if (files == null || files.length == 0) {
                        fileOrDirectory.delete();
                        return;
                    }
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i]);
                    }

                    boolean delete = fileOrDirectory.delete();
                    Logger.log("SVCacheManagerisDelete: " + delete);
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (lockGot) {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Fills the cache in ascending modification time; each put can trigger evictions inside the
     * LruCache, so files are deleted while this loop runs.
     */
    public final void loadFileSizes(CacheDirConfig dirConfig, LruCache<String, Integer> cache) {
        if (dirConfig == null) return;
        String path = dirConfig.path;
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        if (!dir.exists()) return;
        if (dir.isDirectory()) {
            //过滤文件夹
            File[] files = dir.listFiles(new FileFilter() {
                @Override public boolean accept(File file) {
                    return file.isFile();
                }
            });
            if (files == null || files.length == 0) return;
            try {
                // Missing files sort first; a sort failure is logged and leaves the listing order.
                Arrays.sort(files, new Comparator<File>() {
                    @Override public int compare(File o1, File o2) {
                        boolean invalid0 = o1 == null || !o1.exists();
                        boolean invalid1 = o2 == null || !o2.exists();
                        if (invalid0 && invalid1) {
                            return 0;
                        }
                        if (invalid0) {
                            return -1;
                        }
                        if (invalid1) {
                            return 1;
                        }
                        return Long.compare(o1.lastModified(), o2.lastModified());
                    }
                });
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }

            try {
                for (File f : files) {
                    int length = (int) f.length();
                    // Negative lengths and files over 104857600 bytes are never put in the cache,
                    // so this pass never deletes them; a file larger than the budget but under
                    // that cap evicts everything older and then itself on put.
                    if (length < 0 || length > 104857600L) continue;
                    cache.put(f.getAbsolutePath(), (int) f.length());
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Sums the top-level files and, if over the limit, deletes the directory itself. Example:
     * limit 10485760 and files totalling 11 MB remove everything. getCacheSubDir recreates the
     * directory on its next call.
     */
    public final void trimIfOverLimit(CacheDirConfig dirConfig) {
        String path = dirConfig.path;
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        if (dir.isDirectory()) {
            //过滤文件夹
            File[] files = dir.listFiles(new FileFilter() {
                @Override public boolean accept(File file) {
                    return file.isFile();
                }
            });
            if (files == null || files.length == 0) return;
            int size = 0;
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
            if (size > dirConfig.maxSize) {
                try {
                    deleteRecursive(dir);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
