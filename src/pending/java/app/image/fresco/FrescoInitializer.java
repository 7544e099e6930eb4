package app.image.fresco;

import android.app.Application;

import base.log.Logger;
import base.module.BaseModule;

public class FrescoInitializer extends BaseModule {
    @Override
    public void init(Application context) {
        super.init(context);
        // Setup failures are only logged, so module init continues without Fresco configured.
        try {
            FrescoConfig.initializeFresco(context);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
