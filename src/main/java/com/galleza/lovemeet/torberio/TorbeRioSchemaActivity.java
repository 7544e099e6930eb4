/*
 * Receives deep-link intents. It reports them when the user is logged in and components are ready,
 * and otherwise starts the app's launch activity, then finishes. onNewIntent stores each new
 * intent so that onResume, which does all the work, reads the latest one.
 */
package com.galleza.lovemeet.torberio;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.microquation.linkedme.android.LinkedME;

import app.core.common.account.user.UserManager;
import com.quavatro.ingkee.logger.Logger;
import app.component.ComponentCenter;
import app.torberio.TorbeRioProcessor;

public class TorbeRioSchemaActivity extends AppCompatActivity {
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug("TorbeRioSchemaActivity set");
        // Without this, getIntent in onResume would still return the intent that first created the
        // activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the activity was only brought to front, LinkedME is set to immediate mode and no
        // URL is read.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Logger.debug("TorbeRioSchemaActivity brought to front");
            LinkedME.getInstance().setImmediate(true);
        } else {
            Logger.debug("TorbeRioSchemaActivity create");

            Intent intent = getIntent();
            if (intent != null) {
                String url = TorbeRioProcessor.INSTANCE.extractOpenUrl(intent);
                Logger.debug("TorbeRioSchemaActivity uri = " + url);

                if (!TextUtils.isEmpty(url)) {
                    Logger.info("TorbeRioSchemaActivity, " + UserManager.getInstance().isLogin() + ", " + ComponentCenter.isInitialized());
                    // Reporting needs both a logged-in user and initialized components; if either
                    // is missing, the URL is only logged.
                    if (UserManager.getInstance().isLogin() && ComponentCenter.isInitialized()) {
                        TorbeRioProcessor.INSTANCE.report();
                    }
                } else {
                    Logger.debug("TorbeRioSchemaActivity no uri data");
                    // With no URL, the app's launch intent starts with the incoming flags, so the
                    // user still lands in the app.
                    Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                    launchIntent.setFlags(getIntent().getFlags());
                    startActivity(launchIntent);
                }
            } else {
                Logger.debug("TorbeRioSchemaActivity no intent data");
                Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                launchIntent.setFlags(getIntent().getFlags());
                startActivity(launchIntent);
            }
        }

        // Every branch reaches this point, so the activity closes after one pass through onResume.
        finish();
    }
}
