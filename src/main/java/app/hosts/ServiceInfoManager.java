/*
 * Central access to service switches, URLs and the log id, tied to an Environment whose cache key
 * and bundled asset text seed a ServiceInfoCache. setEnvironment swaps the environment and
 * rebuilds that cache; switch and log-id reads call ensureEnvironment first and so fall back to
 * the public environment, while updateHosts needs an environment already set. URLs come from
 * ApiUrlHelper, not from the cache. Most instance methods synchronize on the manager.
 */
package app.hosts;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavatro.ingkee.serviceinfo.HostUpdateManager;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import lib.base.common.core.utils.AppContext;
import app.core.common.store.HostConfigLoader;
import app.common.lib.base.utils.io.IoUtils;
import com.quavatro.ingkee.logger.Logger;
import app.core.common.account.user.UserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ServiceInfoManager {
    public static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    /**
     * volatile so any thread sees the cache set by the latest setEnvironment.
     */
    public volatile ServiceInfoCache cache;
    public Environment environment;
    public Environment defaultEnvironment = new PublicEnvironment();
    /**
     * Static and shared; onSuccess copies it to a local once, so the null check and the call use
     * the same listener.
     */
    public static UpdateListener updateListener;

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Setting the same instance again keeps the existing cache. Otherwise the old cache is cleared
     * before the new one is built from the new environment's cache key and bundled config text.
     */
    public synchronized void setEnvironment(Environment newEnvironment) {
        if (environment != newEnvironment) {
            environment = newEnvironment;
            if (cache != null) {
                cache.clear();
            }
            cache = new ServiceInfoCache(HostConfigLoader.create(newEnvironment.getCacheKey(), environment.loadCachedConfig()));
        }
    }

    public final boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    public final synchronized void ensureEnvironment() {
        if (environment == null) {
            setEnvironment(defaultEnvironment);
        }
    }

    /**
     * Each call registers a new listener with HostUpdateManager; on success it notifies whichever
     * static updateListener is set at that moment.
     */
    public synchronized void updateHosts() {
        if (environment == null) {
            throw new IllegalStateException("还没有设置环境");
        }

        HostUpdateManager.registerListener(new HostUpdateManager.HostUpdateListener() {
            @Override
            public void onSuccess() {
                UpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onHostsUpdated();
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }


    /**
     * Uses the current login state from UserManager to choose which switch field applies.
     */
    public synchronized boolean isSwitchOn(String key) {
        return resolveSwitch(isLoggedIn(), key);
    }

    /**
     * loggedIn picks the deciding field, switch_ when logged in and default_ otherwise, and any
     * non-zero value means on. Example: switch_ 1 and default_ 0 give true when logged in and
     * false when not. A null switch gives false.
     */
    public synchronized boolean resolveSwitch(boolean loggedIn, String key) {
        boolean isOn = false;

        ensureEnvironment();

        SwitchModel s = cache.getSwitch(key);
        if (s != null) {
            isOn = (loggedIn ? s.switch_ : s.default_) != 0;
        } else {
            Logger.logWithTag("ServiceInfoManager", "getSwitch: " + key + "; 不存在这个key相关的开关配置");
        }
        return isOn;
    }

    /**
     * Returns ApiUrlHelper's result unchanged, null when no entry has this key.
     */
    public synchronized String getUrl(String key) {
        String url = ApiUrlHelper.getInstance().getUrl(key);

        String message = "get url from ApiUrlHelper key: " + key + " url:" + url;
        return url;
    }

    public synchronized String getLogId() {
        ensureEnvironment();
        return cache.getLogId();
    }


    /**
     * Subclasses supply the cache key and the raw config text that seed the HostConfigLoader.
     */
    public static abstract class Environment {
        public abstract String loadCachedConfig();

        public abstract String getCacheKey();

        /**
         * Reads the asset through the given context and returns "" when it cannot be read, closing
         * the reader either way.
         */
        public String readAssetFile(Context context, String fileName) {
            AssetManager assetManager = context.getAssets();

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

    /**
     * Its own cache key and asset file keep test configuration apart from public.
     */
    public static class TestEnvironment extends Environment {
        @Override
        public String getCacheKey() {
            return "service-info-cache-test-env-s";
        }

        @Override
        public String loadCachedConfig() {
            return readAssetFile(AppContext.getContext(), getHostFileName());
        }

        public final String getHostFileName() {
            return "test_host.json";
        }
    }

    /**
     * Default environment used by ensureEnvironment when none has been set.
     */
    public static class PublicEnvironment extends Environment {

        @Override
        public String getCacheKey() {
            return "service-info-cache-public-env-s";
        }

        @Override
        public String loadCachedConfig() {
            return readAssetFile(AppContext.getContext(), getHostFileName());
        }



        public final String getHostFileName() {
            return "public_host.json";
        }
    }

    @FunctionalInterface
    public interface UpdateListener {
        void onHostsUpdated();
    }
}
