/*
 * Resolves named API URLs from the bundled host_config.json asset by swapping a placeholder token
 * inside each configured URL for one of the host fields. setHosts fills those fields,
 * loadServerUrls parses the asset into serverUrls on the first getUrl or refreshHostsAsync, and
 * getUrl scans that list for the matching key. The app, service and H5 hosts each have a public
 * and a test value, and EnvUtils.isTestEnv chooses between them on every read. A shared instance
 * is reached through getInstance.
 */
package app.hosts;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;

import lib.base.common.core.utils.AppContext;
import app.common.lib.base.utils.io.IoUtils;
import app.common.lib.json.JsonUtils;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.base.env.EnvUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import rx.Observable;

public class ApiUrlHelper {

    public String uploadHost;
    public String publicAppHost;
    public String testAppHost;
    public String publicH5Host;
    public String testH5Host;

    public String img2Host;
    // 图片实时缩放域名
    public String imageScaleHost;

    public String trackDataHost;

    /**
     * Placeholder tokens looked for inside configured URLs; getUrl checks them in a fixed order
     * and substitutes only the first one it finds.
     */
    private static final String REPLACE_SERVICE_HOST = "INKE_HOST";
    private static final String REPLACE_UPLOAD_HOST = "UPLOAD_HOST";
    private static final String REPLACE_APP_HOST = "APP_HOST";
    private static final String REPLACE_IMG2_HOST = "IMG2_HOST";
    private static final String REPLACE_IMAGE_SCALE_HOST = "IMAGE_SCALE_HOST";
    private static final String REPLACE_UPLOAD_LOG_URL = "UPLOAD_LOG_URL";
    private static final String REPLACE_TRACK_DATA_HOST = "TRACK_DATA_HOST";

    public String publicServiceHost;
    /**
     * Default for the test environment, kept unless setHosts is given a non-empty replacement.
     */
    public String testServiceHost = "http://testqa.service.example";

    // 日志上传域名
    public String uploadLogUrl;

    /**
     * Null until loadServerUrls runs; the null is what triggers the lazy load in getUrl and
     * refreshHostsAsync.
     */
    public List<ServerUrlModel> serverUrls = null;

    /**
     * The JVM initializes Holder on the first getInstance call, so the shared instance is created
     * then and only once.
     */
    public static class Holder {
        public static ApiUrlHelper instance = new ApiUrlHelper();
    }

    public static ApiUrlHelper getInstance() {
        return Holder.instance;
    }

    public ApiUrlHelper() {

    }

    /**
     * Every host field is overwritten, with null too, except testServiceHost, which keeps its
     * earlier value when the argument is null or empty.
     */
    public void setHosts(String publicAppHost, String publicH5Host, String testAppHost, String testH5Host,
                         String mscAppId ,String uploadHost, String publicServiceHost,
                         String testServiceHost , String img2Host, String imageScaleHost,
                         String uploadLogUrl, String trackDataHost) {
        this.publicAppHost = publicAppHost;
        this.publicH5Host = publicH5Host;
        this.testAppHost = testAppHost;
        this.testH5Host = testH5Host;
        this.uploadHost = uploadHost;
        this.publicServiceHost = publicServiceHost;
        if (!TextUtils.isEmpty(testServiceHost)) {
            this.testServiceHost = testServiceHost;
        }

        this.img2Host = img2Host;
        this.imageScaleHost = imageScaleHost;
        this.uploadLogUrl = uploadLogUrl;
        this.trackDataHost = trackDataHost;

    }

    /**
     * Returns the URL of the first entry whose key equals key, or null when none matches. Example:
     * an entry "APP_HOST/api/x" in the public environment becomes publicAppHost + "/api/x"; if the
     * app hosts are not set, getAppHost gives "" and the result is "/api/x".
     */
    public String getUrl(String key) {
        if (serverUrls == null) {
            loadServerUrls();
        }

        for (ServerUrlModel model : serverUrls) {
            if (TextUtils.equals(key, model.key)) {
                String usePlace = null;
                String url = null;
                // An entry is tested against one token only, in this order, so a URL holding two
                // tokens keeps the later one as plain text.
                if (model.url.contains(REPLACE_APP_HOST)) {
                    // The key is passed on so LOG_CONFIG and CLIENT_LOG_UPLOAD entries resolve to
                    // trackDataHost instead of the app host.
                    url = getAppHost(key);
                    usePlace = REPLACE_APP_HOST;
                } else if (model.url.contains(REPLACE_UPLOAD_HOST)) {
                    url = uploadHost;
                    usePlace = REPLACE_UPLOAD_HOST;
                } else if (model.url.contains(REPLACE_SERVICE_HOST)) {
                    url = getServiceHost();
                    usePlace = REPLACE_SERVICE_HOST;
                } else if(model.url.contains(REPLACE_IMG2_HOST)) {
                    url = img2Host;
                    usePlace = REPLACE_IMG2_HOST;
                } else if(model.url.contains(REPLACE_IMAGE_SCALE_HOST)) { // 图片实时缩放域名
                    url = imageScaleHost;
                    usePlace = REPLACE_IMAGE_SCALE_HOST;
                } else if(model.url.contains(REPLACE_UPLOAD_LOG_URL)) { // 日志上传域名
                    url = uploadLogUrl;
                    usePlace = REPLACE_UPLOAD_LOG_URL;
                }else if(model.url.contains(REPLACE_TRACK_DATA_HOST)) {
                    url = trackDataHost;
                    usePlace = REPLACE_TRACK_DATA_HOST;
                }
                // String.replace throws on a null replacement, so a missing host or no token
                // returns the template unchanged; replace swaps every occurrence of the chosen
                // token.
                if (usePlace != null && url != null) {
                    url = model.url.replace(usePlace, url);
                } else {
                    url = model.url;
                }
                return url;
            }
        }

        return null;
    }
    
    public String replaceH5Url(final String url){
        String h5Host = getH5Host();
        Logger.log("reconstructH5Url():" + h5Host);
        if (url.startsWith("https://h5.app.example") && !TextUtils.isEmpty(h5Host) && !h5Host.equals(url)){
            return url.replace("https://h5.app.example", h5Host);
        }
        return url;
    }

    /**
     * Replaces serverUrls on every call, so calling it again reloads the asset; readAssetText
     * yields "" when the asset cannot be read.
     */
    public final void loadServerUrls() {
        String hostConfig = readAssetText("host_config.json");
        serverUrls = (List<ServerUrlModel>) JsonUtils.fromJson(hostConfig, new TypeToken<List<ServerUrlModel>>() {
        }.getType());
    }

    /**
     * Only publicAppHost is checked; the test and other hosts may still be unset.
     */
    public boolean isAppHostConfigured() {
        return publicAppHost != null;
    }


    /**
     * Deferred so the null check and asset read run on the subscribing thread, not the caller's; a
     * completed load emits a single true.
     */
    public Observable<Boolean> refreshHostsAsync() {
        return Observable.defer((rx.functions.Func0<Observable<Boolean>>) () -> {
            Logger.log("update host local:" + Thread.currentThread().getName());
            if (serverUrls == null) {
                loadServerUrls();
            }
            return Observable.just(true);
        });
    }

    /**
     * Decided on each call, so a change in the test-environment flag shows up on the next lookup.
     */
    public final String getServiceHost() {
        return !EnvUtils.isTestEnv() ? publicServiceHost : testServiceHost;
    }

    /**
     * Null and empty both map to "".
     */
    public String getUploadHost() {
        if (TextUtils.isEmpty(uploadHost)) {
            return "";
        }

        return uploadHost;
    }

    /**
     * An empty key matches neither log key, so this is the app host for the current environment.
     */
    public String getDefaultAppHost() {
        String key = "";
        return getAppHost(key);
    }

    /**
     * Returns "" unless both public and test app hosts are non-empty, even for the log keys, so
     * trackDataHost comes back only once the app hosts are set.
     */
    public String getAppHost(String key) {
        if (TextUtils.isEmpty(publicAppHost) || TextUtils.isEmpty(testAppHost)) {
            return "";
        }

        if (TextUtils.equals(key, "LOG_CONFIG") || TextUtils.equals(key, "CLIENT_LOG_UPLOAD")) {
            return trackDataHost;
        }

        return !EnvUtils.isTestEnv() ? publicAppHost : testAppHost;
    }

    public String getH5Host() {
        if (TextUtils.isEmpty(publicH5Host) || TextUtils.isEmpty(testH5Host)) {
            return "";
        }

        return !EnvUtils.isTestEnv() ? publicH5Host : testH5Host;
    }


    /**
     * Reads the whole asset in 1024-char chunks with the platform default charset; an IOException
     * prints its trace and yields "" instead of propagating, and the reader is closed in finally
     * on both paths.
     */
    public static String readAssetText(String fileName) {
        AssetManager assetManager = AppContext.getContext().getAssets();
        BufferedReader bf = null;
        try {
            InputStream is = assetManager.open(fileName);
            bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder result = new StringBuilder();
            char[] buffer = new char[1024];
            int len;
            while ((len = bf.read(buffer)) != -1) {
                result.append(buffer, 0, len);
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bf);
        }
        return "";
    }
}
