/*
 * Starts push when the app launches. It reports whether notifications are enabled, registers the
 * dedupe cache directory, ties push registration to login and logout, hooks up the long-link
 * bridge, and then initializes the push SDKs off the main thread. Both login and logout call
 * PassThroughPushCenter.onReceiveToken with type 0, and the token string decides whether that
 * registers or unregisters.
 */
package push.component;

import android.app.Application;

import cache.CacheManager;
import app.push.oppo.OppoPushCoreReceiver;

import com.galleza.lovemeet.business.push.hpush.HMSPushReceiver;
import com.galleza.lovemeet.business.push.jpush.JPushCoreReceiver;
import com.galleza.lovemeet.business.push.mpush.MiPushCoreReceiver;
import com.galleza.lovemeet.business.push.vpush.VivoPushCoreReceiver;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.mechanism.BaseModule;
import app.base.framework.module.user.LoginListener;
import app.core.common.account.user.UserManager;
import push.passthrough.PassThroughPushCenter;
import push.passthrough.PushTaskCache;

/**
 * Description: push服务框架启动接入模块
 */

public class PushComponent extends BaseModule {

    /**
     * True when any of MiPushCoreReceiver, HMSPushReceiver, VivoPushCoreReceiver or
     * OppoPushCoreReceiver reports itself active; JPushCoreReceiver is not checked.
     */
    public static boolean isAnyPushActive() {
        Application application = AppContext.getApplication();
        return MiPushCoreReceiver.isActive(application) ||
                HMSPushReceiver.isActive(application) ||
                VivoPushCoreReceiver.isActive(application) ||
                OppoPushCoreReceiver.isActive(application);
    }

    @Override
    public void onAppInit(Application application) {
        super.onAppInit(application);
        Logger.d("[push component] 进程启动注册推送服务");
        PushTrackers.trackSwitch();
        CacheManager.addDirectory(PushTaskCache.cache);
        UserManager.getInstance().addLoginListener(new LoginListener() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                Logger.d("[push component] 登陆成功注册推送服务");
                // A user id string other than "0", sent with type 0, makes onReceiveToken
                // re-register each active channel instead of unregistering.
                PassThroughPushCenter.onReceiveToken(String.valueOf(UserManager.getInstance().getUserId()), 0);
            }

            @Override
            public void beforeLogout() {
                super.beforeLogout();
                Logger.d("[push component] 用户退出登陆, 取消注册推送服务");
                // Only a user with a positive id triggers the unregister call; the token "0"
                // selects the unregister branch.
                if (UserManager.getInstance().getUserId() > 0) {
                    PassThroughPushCenter.onReceiveToken(String.valueOf(0), 0);
                }
            }
        });
        PushBridge.register();
        // SDK setup runs on the computation executor, so it may finish after onAppInit has
        // returned.
        RxExecutors.Computation.execute(() -> {
            JPushCoreReceiver.initJPush(application);
            MiPushCoreReceiver.init(application);
            HMSPushReceiver.init(application);
            VivoPushCoreReceiver.init(application);
            OppoPushCoreReceiver.init(application);
        });
    }
}
