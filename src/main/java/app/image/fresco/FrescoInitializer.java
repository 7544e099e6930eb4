/*
 * Module hook that initializes Fresco at app start. Any exception from FrescoConfig is logged by
 * its message and is not rethrown, so startup continues.
 */
package app.image.fresco;

import android.app.Application;

import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.mechanism.BaseModule;

public class FrescoInitializer extends BaseModule {
    @Override
    public void onAppInit(Application context) {
        super.onAppInit(context);
        try {
            FrescoConfig.initializeFresco(context);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
