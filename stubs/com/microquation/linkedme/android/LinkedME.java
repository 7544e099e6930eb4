// Stand-in for the LinkedME deep-link SDK (not served): reads a deep link on this device instead of asking LinkedME's server.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

/**
 * Once set up with the application, a view intent that opens a screen gets the link's properties
 * as the extra "lmLinkProperties" before the screen resumes: the link's query parameters are the
 * control parameters, and "openUrl" is the link itself unless the link names one.
 */
public class LinkedME implements Application.ActivityLifecycleCallbacks {

    public static final String LM_LINKPROPERTIES = "lmLinkProperties";

    private static LinkedME instance;

    private Application application;
    private boolean immediate;

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    public static synchronized LinkedME getInstance(Application application) {
        LinkedME linkedME = getInstance();
        if (linkedME.application != application) {
            linkedME.application = application;
            application.registerActivityLifecycleCallbacks(linkedME);
        }
        return linkedME;
    }

    /** Whether pending links may be handed on now; links here are read at once, so it is only kept. */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (link == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.hasExtra(LM_LINKPROPERTIES)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                params.put(name, link.getQueryParameter(name));
            }
        }
        if (!params.containsKey("openUrl")) {
            params.put("openUrl", link.toString());
        }
        String channel = params.containsKey("channel") ? params.get("channel") : "";
        intent.putExtra(LM_LINKPROPERTIES, new LinkProperties(params, channel, link.toString(), "", false));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
