package app.hosts;

import android.app.Application;
import android.content.Context;

import app.common.lib.module.BaseModule;
import app.common.lib.module.env.EnvUtils;

public class HostModule extends BaseModule {

    public HostUpdateScheduler hostUpdater;

    /**
     * The environment is set at attach, before onInit schedules updates, because updateHosts
     * throws when no environment is set.
     */
    @Override
    public void onAttach(Application application) {
        super.onAttach(application);
        initServiceInfo(application);
    }

    @Override
    public void onInit(Application app) {
        super.onInit(app);
        hostUpdater = new HostUpdateScheduler(ServiceInfoManager.getInstance());
        hostUpdater.scheduleRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on onInit having created hostUpdater.
        hostUpdater.refreshNow();
    }

    @Override
    public void onPause() {
        super.onPause();
        hostUpdater.pause();
    }


    public final void initServiceInfo(Context context) {

        final ServiceInfoManager.Environment testEnv = new ServiceInfoManager.TestEnvironment();
        final ServiceInfoManager.Environment productionEnv = new ServiceInfoManager.PublicEnvironment();
        // The environment is chosen once here. Switching later needs another setEnvironment call.
        final ServiceInfoManager.Environment env = !EnvUtils.isTestEnv() ? productionEnv : testEnv;

        ServiceInfoManager.getInstance().setEnvironment(env);
    }
}
