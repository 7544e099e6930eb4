/*
 * Lifecycle hooks that connect host refreshing to the app: attach selects the test or public
 * ServiceInfoManager environment from EnvUtils, init builds a HostUpdateScheduler and starts its
 * periodic refresh, and resume and pause forward to that scheduler.
 */
package app.hosts;

import android.app.Application;
import android.content.Context;

import com.quavatro.ingkee.mechanism.BaseModule;
import com.quavatro.ingkee.base.env.EnvUtils;

public class HostModule extends BaseModule {

    public HostUpdateScheduler hostUpdater;

    /**
     * The environment is set at attach, before onAppInit schedules updates, because updateHosts
     * throws when no environment is set.
     */
    @Override
    public void onAppAttach(Context context) {
        super.onAppAttach(context);
        initServiceInfo(context);
    }

    @Override
    public void onAppInit(Application app) {
        super.onAppInit(app);
        hostUpdater = new HostUpdateScheduler(ServiceInfoManager.getInstance());
        hostUpdater.scheduleRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on onAppInit having created hostUpdater.
        hostUpdater.refreshNow();
    }

    @Override
    public void onPause() {
        super.onPause();
        hostUpdater.pause();
    }


    /**
     * setEnvironment compares by reference and these objects are new on every call, so each call
     * clears and rebuilds the manager's cache.
     */
    public final void initServiceInfo(Context context) {

        final ServiceInfoManager.Environment testEnv = new ServiceInfoManager.TestEnvironment();
        final ServiceInfoManager.Environment productionEnv = new ServiceInfoManager.PublicEnvironment();
        final ServiceInfoManager.Environment env = !EnvUtils.isTestEnv() ? productionEnv : testEnv;

        ServiceInfoManager.getInstance().setEnvironment(env);
    }
}
