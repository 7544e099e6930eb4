/*
 * Resolves a named cache directory beneath a base directory chosen by a file supplier, creates
 * both levels on first use and caches the result, then resolves files inside it. A Builder
 * collects the supplier (filesDirProvider by default), the name, an external-storage flag,
 * day-based expiry strategies and an optional legacy directory. build hands the builder to the
 * constructor, which reads each value through the Builder's static accessors. The two public
 * suppliers place a base folder, whose name depends on whether EnvUtils reports a test
 * environment, under the app's files or cache directory.
 */
package cache;

import android.content.Context;
import android.os.Environment;

import lib.base.common.core.utils.AppContext;
import app.common.lib.base.utils.function.Supplier;
import app.core.kit.base.utils.permission.PermissionChecker;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.base.env.EnvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheDirectory {
    public static final Supplier<File> filesDirProvider = new Supplier<File>() {
        @Override
        public File get() {
            return new File(AppContext.getContext().getFilesDir(), getDirName());
        }
    };

    public static final Supplier<File> cacheDirProvider = new Supplier<File>() {
        @Override
        public File get() {
            return new File(AppContext.getContext().getCacheDir(), getDirName());
        }
    };

    // Providers on external storage; built but not kept.
    static {
        new Supplier<File>() {
            @Override
            public File get() {
                if (isExternalAvailable()) {
                    return new File(Environment.getExternalStorageDirectory(), getDirName());
                }
                return filesDirProvider.get();
            }
        };
        new Supplier<File>() {
            @Override
            public File get() {
                if (isExternalAvailable()) {
                    Context context = AppContext.getContext();
                    return new File(context.getExternalCacheDir(), getDirName());
                }
                return cacheDirProvider.get();
            }
        };
    }

    /**
     * Last path segment, appended under the provider's directory by getDirectory.
     */
    public final String dirName;

    /**
     * Optional older location checked by getFile; null turns migration off.
     */
    public final File legacyDir;

    public final boolean allowExternal;
    public final Supplier<File> dirProvider;
    /**
     * Written once by getDirectory and returned by later calls without asking dirProvider again,
     * so anything the provider would report afterwards is not seen.
     */
    public volatile File cachedDir;

    public CacheDirectory(Builder builder) {
        dirProvider = Builder.getDirProvider(builder);
        dirName = Builder.getName(builder);
        allowExternal = Builder.isAllowExternal(builder);

        List<CacheStrategy> strategies = Builder.getStrategies(builder);
        CacheStrategy strategy = new CacheStrategy.CompositeStrategy(strategies);

        legacyDir = Builder.getLegacyDir(builder);
    }

    public static String getDirName() {
        return getBaseDirName();
    }

    public static String getBaseDirName() {
        return !EnvUtils.isTestEnv() ? "Harbor" : "Harbor.Test";
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Synchronized so two first callers cannot both build the path. With the default provider and
     * name images, the result is the files directory, then the base folder, then images. Each
     * level goes through ensureDirExists, which does not throw when creation fails.
     */
    public synchronized File getDirectory() {
        if (cachedDir == null) {
            File dir = dirProvider.get();

            CacheManager.ensureDirExists(dir);

            String dirName = this.dirName;

            dir = new File(dir, dirName);

            CacheManager.ensureDirExists(dir);

            cachedDir = dir;
        }

        return cachedDir;
    }

    /**
     * Looks in the current directory first, then in legacyDir. A file found only in legacyDir is
     * renamed into the current directory, and if the rename fails the legacy file is returned so
     * its data stays readable. When neither file exists, the result is the not-yet-existing path
     * in the current directory.
     */
    public File getFile(String subFilePath) {
        File file = new File(getDirectory(), subFilePath);
        if (file.exists()) {
            return file;
        }

        if (legacyDir != null) {
            File legacyFile = new File(legacyDir, subFilePath);
            if (legacyFile.exists() && !file.exists()) {
                boolean result = legacyFile.renameTo(file);

                if (!result) {
                    Logger.debug("rename失败, from:" + legacyFile + "" + file);
                    file = legacyFile;
                }
            }
        }

        return file;
    }

    public boolean isAllowExternal() {
        return allowExternal;
    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED and PermissionChecker also passes.
     */
    public static boolean isExternalAvailable() {
        String state = Environment.getExternalStorageState();

        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(state);

        return hasExternalStorage && PermissionChecker.hasPermissions(new String[] {

        });
    }

    public static class Builder {
        public final String name;
        /**
         * Stays on the internal files-directory supplier unless setDirProvider replaces it.
         */
        public volatile Supplier<File> dirProvider = filesDirProvider;
        public boolean allowExternal = true;

        public final List<CacheStrategy> strategies = new ArrayList<>();

        public File legacyDir;

        public Builder(String name) {
            this.name = name;
        }

        public static Supplier<File> getDirProvider(Builder builder) {
            return builder.dirProvider;
        }

        public static String getName(Builder builder) {
            return builder.name;
        }

        public static boolean isAllowExternal(Builder builder) {
            return builder.allowExternal;
        }

        public static List<CacheStrategy> getStrategies(Builder builder) {
            return builder.strategies;
        }

        public static File getLegacyDir(Builder builder) {
            return builder.legacyDir;
        }

        public Builder setDirProvider(Supplier<File> dirProvider) {
            this.dirProvider = dirProvider;
            return this;
        }

        public Builder setAllowExternal(boolean allowExternal) {
            this.allowExternal = allowExternal;
            return this;
        }

        /**
         * Adds a DurationStrategy counted in days, so addExpiry(7) means seven days; repeated
         * calls add further strategies instead of replacing one.
         */
        public Builder addExpiry(int duration) {
            strategies.add(new DurationStrategy(duration, TimeUnit.DAYS));
            return this;
        }

        public CacheDirectory build() {
            return new CacheDirectory(this);
        }
    }
}
