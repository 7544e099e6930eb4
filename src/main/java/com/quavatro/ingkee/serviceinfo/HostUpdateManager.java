/*
 * Resolves the app's server hosts by fetching a host configuration from a config server, applying
 * it to ApiUrlHelper and saving it as JSON in SharedPrefs under "host_info". Callers register a
 * HostUpdateListener, and the updating flag lets only one update chain run at a time, while later
 * callers wait in pendingListeners. The chain runs on the io scheduler: it refreshes hosts through
 * ApiUrlHelper, widens the timeout when no cached config exists, and requests the config within
 * that timeout. If the request fails, the chain falls back to the cached config. The outcome goes
 * through broadcastListener, which notifies and empties the queue, and the flag is reset when the
 * chain completes or fails.
 */
package com.quavatro.ingkee.serviceinfo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.network.builder.DefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import app.hosts.ApiUrlHelper;
import app.prefs.SharedPrefs;
import app.common.lib.json.JsonUtils;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.network.http.HttpRequestManager;
import com.quavatro.ingkee.network.annotation.RequestAnnotations;
import network.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HostUpdateManager {

    /**
     * Set by compareAndSet in registerListenerAndUpdate and cleared only in the subscriber's
     * onCompleted or onError, so a chain that never terminates would leave every later caller
     * queued.
     */
    public static AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * A plain ArrayList: additions hold the broadcastListener monitor, and broadcastListener's
     * synchronized methods hold the same monitor, so an add cannot interleave with a
     * notify-then-clear pass.
     */
    public static List<HostUpdateListener> pendingListeners = new ArrayList<>();
    // Notifies every pending listener once and then clears the list.
    public static HostUpdateListener broadcastListener = new HostUpdateListener() {
        @Override
        public synchronized void onSuccess() {
            if (getPendingListeners().isEmpty()) {
                return;
            }
            for (HostUpdateListener listener : getPendingListeners()) {
                listener.onSuccess();
            }
            // Clearing after the loop means each queued listener gets exactly one broadcast;
            // anyone registering after this needs the next update to be notified.
            getPendingListeners().clear();
        }

        @Override
        public synchronized void onError(Throwable err) {
            if (getPendingListeners().isEmpty()) {
                return;
            }
            for (HostUpdateListener listener : getPendingListeners()) {
                listener.onError(err);
            }
            getPendingListeners().clear();
        }
    };

    /**
     * Raised to 15000 ms by checkCachedConfig when nothing is cached, so a first launch gets three
     * times as long as the 5000 ms start; nothing in this class lowers it back.
     */
    public volatile static AtomicLong timeoutMillis = new AtomicLong(5 * 1000);

    /**
     * fetchHostConfig reads only indices 0 and 1, so at least two entries are needed.
     */
    public static String[] hostServerIps = {
            "https://203.0.113.1",
            "https://203.0.113.2",
            "https://203.0.113.3",
            "https://203.0.113.4",
    };

    static {
        // A setting (this system property, as scheme://host:port) points the host servers at another
        // server, such as the stand-in backend that tests and the start command run.
        String server = System.getProperty("lovemeet.host.server");
        if (server != null && !server.isEmpty()) {
            // The same server appears twice so the fallback at index 1 still exists and simply
            // retries it.
            hostServerIps = new String[]{server, server};
        }
    }

    public static List<HostUpdateListener> getPendingListeners() {
        return pendingListeners;
    }


    public static AtomicBoolean getUpdating() {
        return updating;
    }

    public static HostUpdateListener getBroadcastListener() {
        return broadcastListener;
    }


    /**
     * Returns null when nothing is stored, since the default is the empty string. A parsed model
     * can still have null data, which checkCachedConfig and the error fallback check for.
     */
    public static HostUpdateResponseModel loadCachedHostInfo() {
        String config = SharedPrefs.getInstance().getString("host_info","");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        Logger.info("HostUpdateManager.config="+config);
        return JsonUtils.fromJson(config, HostUpdateResponseModel.class);
    }

    public static Observable<Boolean> checkCachedConfig() {
        // Deferred so the cache is read at subscription time on the io thread rather than when the
        // chain is built. It always emits true; its only effect is on the timeout.
        return Observable.defer((Func0<Observable<Boolean>>) () -> {
            HostUpdateResponseModel cached = loadCachedHostInfo();
            if (cached == null || cached.data == null) {
                timeoutMillis.set(15 * 1000);
            }
            return Observable.just(true);
        });
    }

    // Falls back to the second server when the request to the first one fails.
    public static Observable<ApiResponse<HostUpdateResponseModel>> fetchHostConfig() {
        return requestHostConfig(hostServerIps[0]).onErrorResumeNext(t -> requestHostConfig(hostServerIps[1]));
    }

    /**
     * Can return true even with no cache, if an app host was already configured earlier.
     */
    public static boolean applyCachedHosts() {
        HostUpdateResponseModel model = HostUpdateManager.loadCachedHostInfo();
        if (model != null) {
            ApiUrlHelper.getInstance().setHosts(
                    model.data.app,
                    model.data.h5,
                    model.data.test_app,
                    model.data.test_h5,
                    model.data._main,
                    model.data.upload,
                    model.data.inkeService,
                    model.data.inkeServiceTest,
                    model.data.image2,
                    model.data.imageScale,
                    model.data.uploadLog,
                    model.data.maidian);
        }
        return ApiUrlHelper.getInstance().isAppHostConfigured();
    }

    public static void persistHostConfig(HostUpdateResponseModel model) {
        saveHostConfig(model);
    }


    /**
     * Registers listener.
     *
     * @param listener the listener
     */
    public static void registerListener(HostUpdateListener listener) {
        registerListenerAndUpdate(listener, Boolean.TRUE);
    }



    /**
     * Registers listener.
     *
     * @param listener the listener
     */
    public static void registerListenerAndUpdate(HostUpdateListener listener, Boolean doUpdate) {
        // A false result means an update is already running, so this caller must not start a
        // second chain.
        if (!updating.compareAndSet(false, true)) {
            // With a host already configured, the listener succeeds at once. When doUpdate is
            // true, it is also queued and later gets a second callback, success or error, from the
            // running update.
            if (ApiUrlHelper.getInstance().isAppHostConfigured()) {
                listener.onSuccess();
            }
            if (!ApiUrlHelper.getInstance().isAppHostConfigured() || doUpdate) {
                synchronized (broadcastListener) {
                    pendingListeners.add(listener);
                }
            }
            return;
        }
        // As the first caller, try the cache before the network so the listener can go ahead
        // immediately when a cached config exists.
        if (!ApiUrlHelper.getInstance().isAppHostConfigured()) {
            if (applyCachedHosts()) {
                listener.onSuccess();
            }
        }
        // Same queueing rule as the busy case above: queued when hosts are still missing or an
        // update is requested.
        if (!ApiUrlHelper.getInstance().isAppHostConfigured() || doUpdate) {
            synchronized (broadcastListener) {
                pendingListeners.add(listener);
            }
        }
        // The timeout is read inside concatMap, after checkCachedConfig has run, so a timeout
        // raised to 15000 ms applies to this same fetch. With nothing cached, the request gets 15
        // s instead of 5 s.
        ApiUrlHelper
                .getInstance()
                .refreshHostsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Func1<Object, Observable<Boolean>>) o -> checkCachedConfig())
                .observeOn(Schedulers.io())
                .concatMap((Func1<Boolean, Observable<ApiResponse<HostUpdateResponseModel>>>) aBoolean -> fetchHostConfig()
                        .timeout(timeoutMillis.get(), TimeUnit.MILLISECONDS))
                .observeOn(Schedulers.io())
                .map((ApiResponse<HostUpdateResponseModel> apiResponse) -> {
                    Logger.info("HostUpdateManager.update host net:" + Thread.currentThread().getName());
                    // A response without data or without success is turned into an exception, so
                    // the onErrorResumeNext below treats it the same as a network error or a
                    // timeout.
                    if (apiResponse.getResultEntity() != null && apiResponse.getResultEntity().data != null && apiResponse.isSuccess()) {
                        return apiResponse.getResultEntity();
                    }
                    throw new NullPointerException("网络请求失败！！！");
                })
                .observeOn(Schedulers.io())
                .onErrorResumeNext(throwable -> {
                    Logger.info("HostUpdateManager.update host error resume");
                    // A cached config is substituted for any upstream failure; only with no usable
                    // cache does the error reach the subscriber's onError.
                    HostUpdateResponseModel cached = loadCachedHostInfo();
                    if (cached != null && cached.data != null) {
                        return Observable.just(cached);
                    }
                    return Observable.error(new Throwable("网络请求失败或超时，并且没有缓存host信息，直接退出"));
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<HostUpdateResponseModel>() {
                    @Override
                    public void onNext(HostUpdateResponseModel model) {
                        if (model != null && model.data != null) {
                            Logger.info("HostUpdateManager.update host now");
                            // This re-applies the hosts and rewrites the cache even when the model
                            // came from the cache fallback.
                            HostUpdateManager.persistHostConfig(model);
                            HostUpdateManager.getBroadcastListener().onSuccess();
                        } else {
                            Logger.error("HostUpdateManager.update host failed [no response]");
                            HostUpdateManager.getBroadcastListener().onError(new Throwable("空的Host配置信息，退出重试！"));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        Logger.info("HostUpdateManager.update host completed");
                        // onNext has already broadcast by this point; clearing the flag last lets
                        // the next registration start a fresh chain.
                        HostUpdateManager.getUpdating().set(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.info(e, "HostUpdateManager.update host error");
                        HostUpdateManager.getBroadcastListener().onError(e);
                        HostUpdateManager.getUpdating().set(false);
                    }
                });
    }

    public static void saveHostConfig(HostUpdateResponseModel model) {
        if (model == null) {
            // A null model clears the cached JSON; the commit below runs for both branches.
            SharedPrefs.getInstance().putString("host_info","");
        } else {
            ApiUrlHelper.getInstance().setHosts(
                    model.data.app,
                    model.data.h5,
                    model.data.test_app,
                    model.data.test_h5,
                    model.data._main,
                    model.data.upload,
                    model.data.inkeService,
                    model.data.inkeServiceTest,
                    model.data.image2,
                    model.data.imageScale,
                    model.data.uploadLog,
                    model.data.maidian);
            // This JSON is what loadCachedHostInfo parses back on later runs.
            SharedPrefs.getInstance().putString("host_info", JsonUtils.toJson(model));
        }
        SharedPrefs.getInstance().commit();
    }


    public static Observable<ApiResponse<HostUpdateResponseModel>> requestHostConfig(String host) {
        HostUpdateParam param = new HostUpdateParam();
        param.key = "YOUR_APP_KEY";
        // The URL is set for each call from the given host, so fetchHostConfig can switch between
        // servers.
        param.requestUrl = host + "/api/appconfig/get_raw";
        return HttpRequestManager
                .execute(param, new ApiResponse<>(HostUpdateResponseModel.class), null, (byte) 0)
                .doOnNext((ApiResponse<HostUpdateResponseModel> apiResponse) -> {
                    // Both the outer response and its result entity must report success; throwing
                    // turns a bad reply into an error, which triggers fetchHostConfig's fallback
                    // to the second server.
                    if (apiResponse != null && apiResponse.isSuccess() && apiResponse.getResultEntity() != null && apiResponse.getResultEntity().isSuccess()) {

                    } else {
                        throw new RuntimeException("request failed");
                    }
                });
    }

    /**
     * 获取APP服务器Host的请求参数
     */
    @RequestAnnotations.RequestAnnotation(builder = DefaultURLBuilder.class, url = "https://service.example/api/appconfig/get_raw")
    public static class HostUpdateParam extends ParamEntity {

        public String key;
    }

    /**
     * 获取APPHost的回调
     */
    public static class HostUpdateResponseModel extends BaseModel {

        /**
         * A null data means no usable config; checkCachedConfig, the success check, the cache
         * fallback and onNext all test for it.
         */
        public HostUpdateResponseDataModel data;

    }

    /**
     * 获取APPHost回调中的data
     */
    public static class HostUpdateResponseDataModel implements ProguardKeep {

        @SerializedName("App")
        public String app;

        @SerializedName("H5")
        public String h5;

        @SerializedName("TestApp")
        public String test_app;

        @SerializedName("TestH5")
        public String test_h5;

        @SerializedName("Main")
        public String _main;

        @SerializedName("Upload")
        public String upload;

        /**
         * 上传日志
         */
        @SerializedName("Uploadlog")
        public String uploadLog;

        @SerializedName("Serviceik")
        public String inkeService;

        /**
         * Gson builds this class through its no-arg constructor, so this default stays when the
         * JSON has no TestServiceik key.
         */
        @SerializedName("TestServiceik")
        public String inkeServiceTest = "http://testqa.service.example";

        @SerializedName("Img2ik")
        public String image2;
        @SerializedName("ImageScale")
        public String imageScale;
        @SerializedName("maidian")
        public String maidian;

        /**
         * zego
         */
        @SerializedName("ZegoAudioDomain")
        public String zegoAudioDomain;
        /**
         * Like zegoAudioDomain, this is parsed but not passed to setHosts in this class.
         */
        @SerializedName("ZegoVideoDomain")
        public String zegoVideoDomain;
    }

    /**
     * Callbacks may run on the registering thread, when they fire at once, or on an io scheduler
     * thread, when broadcast.
     */
    public interface HostUpdateListener {
        void onSuccess();

        void onError(Throwable err);
    }

}
