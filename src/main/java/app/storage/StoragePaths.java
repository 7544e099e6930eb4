/*
 * Computes the absolute paths of the app's storage directories once, at class load, creates them
 * on disk, and offers cleanup and size reporting for a subset. Two paths are roots: baseDir sits
 * under external storage when it is mounted and under the app's internal files dir otherwise,
 * while cacheRootDir sits under the internal cache dir. Every other path is an earlier field's
 * getter plus a segment, so static initialization order decides whether a path is right. The
 * static block fills the remaining fields and then calls createDirs. clearDirs and getTotalSize
 * work on the same eight directories, and clearDirs recreates the whole tree afterwards.
 */
package app.storage;

import android.os.Environment;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.base.env.EnvUtils;

import java.io.File;

@Deprecated
public final class StoragePaths {
    // Declaration order matters: later paths are built from the getters of earlier ones.
    public static final String baseDir = buildBaseDir();
    /**
     * Independent of baseDir: it is rooted in the internal cache dir, so it does not follow
     * external storage.
     */
    public static final String cacheRootDir = buildCacheRootDir();
    public static final String cacheDir = buildCacheDir();
    /**
     * Parent of splashDir, hofDir and skillDir, so those must be declared or assigned after it.
     */
    public static final String newImageDir = buildNewImageDir();
    public static final String gifDir = buildGifDir();
    public static final String accompDir = buildAccompDir();
    public static final String lyricDir = buildLyricDir();
    public static final String liveRecordDir = buildLiveRecordDir();
    public static final String drcDir = buildDrcDir();
    /**
     * Built without a trailing separator, unlike the other paths, so callers must add one before
     * appending a name.
     */
    public static final String userDir = buildUserDir();
    public static final String apkDir = buildApkDir();
    public static final String audioDir = buildAudioDir();
    public static final String logDir = buildLogDir();
    public static final String splashDir = buildSplashDir();
    public static final String hofDir = buildHofDir();
    public static final String videoDataDir = buildVideoDataDir();
    public static final String phoneInfoDir = buildPhoneInfoDir();
    public static final String shortVideoDir = buildShortVideoDir();
    /**
     * Must stay above resourceDir, videoDir and every static-block field built on getVrDir; if
     * moved below them, getVrDir would still return null there and the video path would become
     * nullvideo/.
     */
    public static final String vrDir = buildVrDir();
    public static final String resourceDir = buildResourceDir();
    public static final String videoDir = buildVideoDir();
    /**
     * Declared without a value and assigned in the static block, which runs after every
     * initializer above, so each getter those builders use is already set.
     */
    public static final String musicDir;
    public static final String videoEditDir;
    public static final String effectsDir;
    public static final String giftResourceDir;
    public static final String v2ResourceDownDir;
    public static final String loValVideoCutDir;
    public static final String sdkLogDir;
    public static final String accompV2Dir;
    public static final String skillDir;
    public static final String launchVideoDir;
    public static final String skinDir;
    public static final String recorderLogDir;

    static {
        buildFollowVideoDir();
        musicDir = buildMusicDir();
        videoEditDir = buildVideoEditDir();
        effectsDir = buildEffectsDir();
        giftResourceDir = buildGiftResourceDir();
        v2ResourceDownDir = buildV2ResourceDownDir();
        loValVideoCutDir = buildLoValVideoCutDir();
        sdkLogDir = buildSdkLogDir();
        accompV2Dir = buildAccompV2Dir();
        skillDir = buildSkillDir();
        launchVideoDir = buildLaunchVideoDir();
        skinDir = buildSkinDir();
        buildVoiceDir();
        recorderLogDir = buildRecorderLogDir();
        // Runs last so all fields are assigned; since it sits in the static initializer, the first
        // use of the class creates the whole directory tree.
        createDirs();
    }

    public static String getResourceDir() {
        return resourceDir;
    }

    public static String getSdkLogDir() {
        return sdkLogDir;
    }

    public static String getShortVideoDir() {
        return shortVideoDir;
    }

    public static String getSkillDir() {
        return skillDir;
    }

    public static String getSkinDir() {
        return skinDir;
    }

    public static String getSplashDir() {
        return splashDir;
    }

    public static String getUserDir() {
        return userDir;
    }

    public static String getV2ResourceDownDir() {
        return v2ResourceDownDir;
    }

    public static String getVideoDir() {
        return videoDir;
    }

    public static String getVideoDataDir() {
        return videoDataDir;
    }

    public static String getVideoEditDir() {
        return videoEditDir;
    }

    public static String getVrDir() {
        return vrDir;
    }

    public static String getStorageRoot() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, including
        // read-only or removed, falls back to internal storage.
        if (Environment.getExternalStorageState().equals("mounted")) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return AppContext.get().getFilesDir().getAbsolutePath();
    }

    public static String buildAccompDir() {
        return getBaseDir() + "accomp" + File.separator;
    }

    public static String buildAccompV2Dir() {
        return getBaseDir() + "accomp_v2" + File.separator;
    }

    public static String buildApkDir() {
        return getBaseDir() + "apk" + File.separator;
    }

    public static String buildAudioDir() {
        return getBaseDir() + ".audio" + File.separator;
    }

    /**
     * Example: storage root /sdcard and root name R give /sdcard/R/ normally and /sdcard/Rtest/ in
     * the test environment.
     */
    public static String buildBaseDir() {
        String dir;
        if (!EnvUtils.isTestEnv()) {
            dir = getRootName();
        } else {
            dir = getRootName() + "test";
        }
        return getStorageRoot() + File.separator + dir + File.separator;
    }

    public static String buildCacheDir() {
        return getBaseDir() + "cache" + File.separator;
    }

    /**
     * Example: cache dir /data/c and root name R give /data/c/R.cache/, or /data/c/R.cache.test/
     * in the test environment.
     */
    public static String buildCacheRootDir() {
        String dir;
        if (!EnvUtils.isTestEnv()) {
            dir = getRootName() + ".cache";
        } else {
            dir = getRootName() + ".cache" + ".test";
        }
        return getInternalCacheDir() + File.separator + dir + File.separator;
    }

    public static String buildDrcDir() {
        return getBaseDir() + "drc" + File.separator;
    }

    public static String buildEffectsDir() {
        return getVrDir() + "effects" + File.separator;
    }

    public static String buildFollowVideoDir() {
        return getVrDir() + "video" + File.separator + "follow" + File.separator;
    }

    public static String buildGifDir() {
        return getBaseDir() + ".gif" + File.separator;
    }

    public static String buildHofDir() {
        return getNewImageDir() + "inkehof" + File.separator;
    }

    public static String buildGiftResourceDir() {
        return getCacheRootDir() + "giftResource" + File.separator;
    }

    public static String buildLaunchVideoDir() {
        return getBaseDir() + "launchVideo" + File.separator;
    }

    public static String buildLiveRecordDir() {
        return getBaseDir() + "liverecord" + File.separator;
    }

    public static String buildLoValVideoCutDir() {
        return getBaseDir() + "lovalvideocut" + File.separator;
    }

    public static String buildLogDir() {
        return getBaseDir() + "log" + File.separator;
    }

    public static String buildLyricDir() {
        return getBaseDir() + "lyric" + File.separator;
    }

    public static String buildMusicDir() {
        return getVrDir() + "music" + File.separator;
    }

    public static String buildNewImageDir() {
        return getBaseDir() + ".newImage" + File.separator;
    }

    public static String buildPhoneInfoDir() {
        return getBaseDir() + "phoneinfo" + File.separator;
    }

    public static String buildRecorderLogDir() {
        return getBaseDir() + "recorder_log" + File.separator;
    }

    public static String buildResourceDir() {
        return getVrDir() + "resource" + File.separator;
    }

    public static String buildSdkLogDir() {
        return getBaseDir() + "sdklog" + File.separator;
    }

    public static String buildShortVideoDir() {
        return getBaseDir() + "shortVideo" + File.separator;
    }

    public static String buildSkillDir() {
        return getNewImageDir() + "skill" + File.separator;
    }

    public static String buildSkinDir() {
        return getBaseDir() + "skin" + File.separator;
    }

    public static String buildSplashDir() {
        return getNewImageDir() + "splash" + File.separator;
    }

    public static String buildUserDir() {
        return getBaseDir() + "user";
    }

    public static String buildV2ResourceDownDir() {
        return getBaseDir() + "V2ResourceDown" + File.separator;
    }

    public static String buildVideoDataDir() {
        return getBaseDir() + "videodata" + File.separator;
    }

    public static String buildVideoDir() {
        return getVrDir() + "video" + File.separator;
    }

    public static String buildVideoEditDir() {
        return getVrDir() + "videoedit" + File.separator;
    }

    public static String buildVoiceDir() {
        return getVrDir() + "voice" + File.separator;
    }

    public static String buildVrDir() {
        return getBaseDir() + "vr" + File.separator;
    }

    public static String getRootName() {
        return AppContext.getRootPath();
    }

    public static String getInternalCacheDir() {
        return AppContext.get().getCacheDir().getAbsolutePath();
    }

    /**
     * Deleting newImageDir also removes splashDir, hofDir and skillDir nested in it, while
     * musicDir and effectsDir go but their parent vrDir stays; createDirs then asks for every
     * directory again, nested ones included.
     */
    public static void clearDirs() {
        deleteDirectory(getNewImageDir());
        deleteDirectory(getLiveRecordDir());
        deleteDirectory(getApkDir());
        deleteDirectory(getAudioDir());
        deleteDirectory(getShortVideoDir());
        deleteDirectory(getMusicDir());
        deleteDirectory(getEffectsDir());
        deleteDirectory(getSdkLogDir());
        createDirs();
    }

    /**
     * Parents come before their children here, though mkdirs would create missing parents anyway;
     * directories that already exist are left untouched.
     */
    public static void createDirs() {
        ensureDirectory(getBaseDir());
        ensureDirectory(getCacheRootDir());
        ensureDirectory(getCacheDir());
        ensureDirectory(getNewImageDir());
        ensureDirectory(getGifDir());
        ensureDirectory(getAccompDir());
        ensureDirectory(getLyricDir());
        ensureDirectory(getLiveRecordDir());
        ensureDirectory(getDrcDir());
        ensureDirectory(getUserDir());
        ensureDirectory(getApkDir());
        ensureDirectory(getAudioDir());
        ensureDirectory(getLogDir());
        ensureDirectory(getSplashDir());
        ensureDirectory(getHofDir());
        ensureDirectory(getVideoDataDir());
        ensureDirectory(getPhoneInfoDir());
        ensureDirectory(getShortVideoDir());
        ensureDirectory(getVrDir());
        ensureDirectory(getResourceDir());
        ensureDirectory(getVideoDir());
        ensureDirectory(getMusicDir());
        ensureDirectory(getVideoEditDir());
        ensureDirectory(getEffectsDir());
        ensureDirectory(getGiftResourceDir());
        ensureDirectory(getV2ResourceDownDir());
        ensureDirectory(getLoValVideoCutDir());
        ensureDirectory(getSdkLogDir());
        ensureDirectory(getAccompV2Dir());
        ensureDirectory(getSkillDir());
        ensureDirectory(getLaunchVideoDir());
        ensureDirectory(getSkinDir());
        ensureDirectory(getRecorderLogDir());
    }

    public static String getAccompDir() {
        return accompDir;
    }

    public static String getAccompV2Dir() {
        return accompV2Dir;
    }

    public static String getApkDir() {
        return apkDir;
    }

    public static String getAudioDir() {
        return audioDir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getCacheRootDir() {
        return cacheRootDir;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static String getDrcDir() {
        return drcDir;
    }

    public static String getEffectsDir() {
        return effectsDir;
    }

    public static String getGifDir() {
        return gifDir;
    }

    public static String getGiftResourceDir() {
        return giftResourceDir;
    }

    public static String getHofDir() {
        return hofDir;
    }

    public static String getLaunchVideoDir() {
        return launchVideoDir;
    }

    public static String getLiveRecordDir() {
        return liveRecordDir;
    }

    public static String getLoValVideoCutDir() {
        return loValVideoCutDir;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getLyricDir() {
        return lyricDir;
    }

    public static String getMusicDir() {
        return musicDir;
    }

    public static String getNewImageDir() {
        return newImageDir;
    }

    public static String getPhoneInfoDir() {
        return phoneInfoDir;
    }

    public static String getRecorderLogDir() {
        return recorderLogDir;
    }

    /**
     * Sums the same eight directories that clearDirs deletes; the 0L term makes every addition
     * after it long arithmetic, whatever type sizeOf returns.
     */
    public static Long getTotalSize() {
        return Long.valueOf(FileSizes.sizeOf(new File(getNewImageDir())) + 0L + FileSizes.sizeOf(new File(getLiveRecordDir())) + FileSizes.sizeOf(new File(getApkDir())) + FileSizes.sizeOf(new File(getAudioDir())) + FileSizes.sizeOf(new File(getShortVideoDir())) + FileSizes.sizeOf(new File(getMusicDir())) + FileSizes.sizeOf(new File(getEffectsDir())) + FileSizes.sizeOf(new File(getSdkLogDir())));
    }

    /**
     * The result of mkdirs is ignored, so the directory can still be missing after the call, and a
     * path that already exists as a file is left as it is.
     */
    public static void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns false for null, a missing path, or something that is neither file nor directory.
     * Inside a directory, child files and subdirectories are removed with their results ignored,
     * subdirectories through deleteDirectory, which recurses back here. The final delete of the
     * directory itself returns false if any child survived.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        // listFiles can return null when the directory can't be listed; the loop then throws,
        // which deleteDirectory turns into false.
        for (File e : file.listFiles()) {
            if (e.isFile()) {
                e.delete();
            } else if (e.isDirectory()) {
                deleteDirectory(e.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * A null or blank path returns false without touching disk; any exception from the walk is
     * caught and reported as false, even after part of the tree has been deleted.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        try {
            return deleteRecursively(new File(path));
        } catch (Exception e) {
            return false;
        }
    }
}
