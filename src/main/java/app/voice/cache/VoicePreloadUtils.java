/*
 * Downloads a voice clip into the voice cache unless its MD5-named file already exists with
 * content, skipping empty URLs and any request made while the app is in the background. The
 * download runs on the IO scheduler and the finished file is renamed to the URL's cache path,
 * which is the path isCached checks. isCached and getCachePath share that path with
 * VoicePlayerUtils, which plays the file instead of the network URL.
 */
package app.voice.cache;

import android.text.TextUtils;

import com.galleza.lovemeet.base.AppStateComponent;
import com.quavatro.ingkee.network.download.NetworkService;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import app.common.util.FileDownloader;
import app.common.util.StorageUtils;
import com.quavatro.ingkee.logger.Logger;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VoicePreloadUtils {


    public static boolean isCached(String url) {
        File file = new File(CacheDirs.getVoiceFilePath(url));
        // An empty file counts as not cached.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    public static void preload(final String url) {

        if (TextUtils.isEmpty(url)) {
            Logger.log("VoicePreloadUtils:url为空，不缓存");
            return;
        }

        boolean isCached = isCached(url);
        if (!isCached) {
            Logger.log("VoicePreloadUtils:开始缓存="+url);
            //判断当前app是否处于backgroud状态
            if (AppStateComponent.isBackground()) {
                Logger.log("VoicePreloadUtils:当前app处于后台状态，不进行缓存防止报错");
                return;
            }
            //切换线程
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                if (!AppStateComponent.isBackground()) {
                    NetworkService.start();
                }
            });
            FileDownloader.instance.download(CacheDirs.getVoiceCacheDir(), false, url).subscribeOn(Schedulers.io()).doOnNext(new Action1<String>() {
                @Override public void call(String downloadedPath) {
                    String path = CacheDirs.getVoiceFilePath(url);
                    boolean success = StorageUtils.instance.renameFile(downloadedPath, path);
                    Logger.log("VoicePreloadUtils:缓存完成,重命名是否成功="+success+"，path="+path);
                }
            }).subscribe(new DefaultSubscriber<String>("VoicePreload error"));
        } else {
            Logger.log("VoicePreloadUtils:已经存在缓存，不下载。path="+getCachePath(url));
        }
    }

    public static String getCachePath(String url){
        return CacheDirs.getVoiceFilePath(url);
    }
}
