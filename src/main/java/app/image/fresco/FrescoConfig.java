/*
 * Builds the Fresco image pipeline configuration and initializes Fresco with it. initializeFresco
 * calls createPipelineConfig, which wires in an OkHttp network client, a memory cache supplier
 * sized to the device, custom executors, RGB_565 bitmaps, downsampling, two disk caches and a
 * MemoryTrimRegistry. Both disk caches live under getStorageRoot() plus the image directory from
 * StoragePaths. The root is computed once and kept in the static storageRoot field.
 */
package app.image.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.bugly.crashreport.CrashReport;

import app.storage.StoragePaths;
import base.net.http.NetworkUtils;
import lib.base.common.core.utils.AppContext;

import java.io.File;

public class FrescoConfig {

    /**
     * 配置默认的disk cache
     */
    public static DiskCacheConfig createMainDiskCacheConfig() {

        // The cache directory is created ahead of time; the disk cache is then given its parent
        // directory and the base name "cache".
        final String storageRoot = getStorageRoot();
        final String externalRoot = storageRoot + getCacheFolderName() + "cache";
        File file = new File(externalRoot);
        if (!file.exists()) {
            file.mkdirs();
        }
        final File diskCacheDir = new File(getStorageRoot() + getCacheFolderName());

        // Caps the cache at 40 MB, dropping to 20 MB on low and 10 MB on very low disk space.
        return DiskCacheConfig.newBuilder(AppContext.getContext())
                .setBaseDirectoryPath(diskCacheDir)
                .setBaseDirectoryName("cache")
                .setMaxCacheSize(40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .setVersion(0)
                .build();
    }

    /**
     * 配置缓存小图片的专用
     */
    public static DiskCacheConfig createSmallDiskCacheConfig() {

        final String storageRoot = getStorageRoot();
        // Same limits as the main cache, but under an extra "small" folder so its files stay apart
        // from the main cache's.
        final String externalRoot = storageRoot + getCacheFolderName() + "small" + File.separator + "cache";
        File file = new File(externalRoot);
        if (!file.exists()) {
            file.mkdirs();
        }
        final File diskCacheDir = new File(getStorageRoot() + getCacheFolderName() + "small");

        return DiskCacheConfig.newBuilder(AppContext.getContext())
                .setBaseDirectoryPath(diskCacheDir)
                .setBaseDirectoryName("cache")
                .setMaxCacheSize(40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .setVersion(0)
                .build();
    }

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha channel, half the memory of ARGB_8888;
     * createPipelineConfig applies it to decoded bitmaps.
     */
    public static Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.RGB_565;
    }


    /**
     * Empty means not yet computed. getStorageRoot always appends a separator, so after the first
     * call the value is at least "/" and the lookup is not repeated.
     */
    public static String storageRoot = "";

    public static String getCacheFolderName() {
        return StoragePaths.getNewImageDir();
    }

    /**
     * Synchronized so that concurrent first callers compute and assign the root only once.
     */
    public static synchronized String getStorageRoot() {

        if (storageRoot.isEmpty()) {
            try {
                // Uses external storage when it is mounted, otherwise the app's data directory.
                // Any exception is reported to Bugly and also falls back to the data directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

                } else {
                    storageRoot = AppContext.getApplicationInfo().dataDir;
                }

            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("FrescoInitialize.getStorageRootDirectory() error", e));
                storageRoot = AppContext.getApplicationInfo().dataDir;
            }

            // A null dataDir becomes "", which the next step turns into a lone separator, e.g.
            // "/".
            if (storageRoot == null) {
                storageRoot = "";
            }

            // The trailing separator lets callers append folder names directly, e.g.
            // "/storage/emulated/0" becomes "/storage/emulated/0/".
            if (!storageRoot.endsWith(File.separator)) {
                storageRoot += File.separator;
            }
        }

        return storageRoot;
    }

    public static ImagePipelineConfig.Builder createPipelineConfig(Context context) {
        // The same registry goes to the Context as ComponentCallbacks and to Fresco as its
        // MemoryTrimmableRegistry, so system memory warnings reach Fresco's caches.
        MemoryTrimRegistry memoryTrimRegistry = new MemoryTrimRegistry();
        context.registerComponentCallbacks(memoryTrimRegistry); //接收低内存事件回调
        return OkHttpImagePipelineConfigFactory.newBuilder(context, NetworkUtils.getOkHttpClient())
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(AppContext.getActivityManager()))
                .setBitmapsConfig(getBitmapConfig())
                .setDownsampleEnabled(true)
                .setExecutorSupplier(new FrescoExecutorSupplier())
                .setMainDiskCacheConfig(createMainDiskCacheConfig())
                .setSmallImageDiskCacheConfig(createSmallDiskCacheConfig())
                .setMemoryTrimmableRegistry(memoryTrimRegistry);
    }

    /**
     * Fresco must be initialized before any Fresco view or pipeline call; FrescoInitializer calls
     * this at app init.
     */
    public static void initializeFresco(Context context) {
        ImagePipelineConfig config = createPipelineConfig(context).build();
        Fresco.initialize(context, config);
    }
}
