/*
 * Holds a ServiceInfoManager and asks it to update hosts every ten minutes on the computation
 * scheduler, or at once through refreshNow.
 */
package app.hosts;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import com.quavatro.ingkee.logger.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Schedules switches and URLs to be updated periodically
 */
public class HostUpdateScheduler {

    public final ServiceInfoManager manager;

    public HostUpdateScheduler(ServiceInfoManager manager) {
        this.manager = manager;
    }



    public void scheduleRefresh() {
        // Initial delay 0 means the first update runs right away, on a computation thread.
        RxExecutors.Computation.schedulePeriodically(() -> {
            Logger.log("update host schedule refresh");
            manager.updateHosts();
        }, 0, 10, TimeUnit.MINUTES);
    }
    public void refreshNow() {
        manager.updateHosts();
    }


    public void pause() {
    }


}
