/*
 * Resolves per-purpose cache folders, preferring the app's external cache when external storage is
 * usable and otherwise the internal cache, and creates each folder on first request. Voice clips
 * are stored as the MD5 hex of their URL plus .mp3, so a given URL always maps to the same file
 * path.
 */
package app.voice.cache;

import android.content.Context;
import android.os.Environment;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;

import java.io.File;

import okio.ByteString;

public class CacheDirs {

    public static String getBgCacheDir(){
        return getCacheSubDir("BgCache");
    }

    public static String getVoiceCacheDir(){
        return getCacheSubDir("VoiceCache");
    }

    public static String getCropCacheDir(Context context){
        return getCacheSubDir("CropCache");
    }

    public static boolean isSdCardMounted(){
        boolean isMounted = false;
        try {
            // Non-removable external storage counts as usable whatever its state string; any
            // exception leaves the result false.
            isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable();
        } catch (Exception e) {
            Logger.log("isMounted error."+e.getMessage());
        }
        return isMounted;
    }


    //获取缓存路径
    public static String getCacheSubDir(String subDirName) {
        File baseDir = null;
        if(isSdCardMounted()){
            baseDir = AppContext.getApplication().getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage reads as mounted, so this also
        // covers that case.
        if(baseDir == null) {
            baseDir = AppContext.getApplication().getCacheDir();
        }
        File dir = new File(baseDir.getAbsolutePath() + File.separator + subDirName);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String md5Hex(String input) {
        if (input == null) return null;
        return ByteString.encodeUtf8(input).md5().hex();
    }

    public static String getVoiceFilePath(String url){
        return CacheDirs.getVoiceCacheDir()+ File.separator +md5Hex(url)+".mp3";
    }
}
