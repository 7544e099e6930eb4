package com.quavatro.ingkee.mechanism.track

import android.app.Application
import com.quavatro.ingkee.mechanism.BaseModule
import track.core.TrackBatcher

/** Starts event tracking with the app: its context, then the session that events carry. */
class TrackModule : BaseModule() {
    override fun onAppCreate(application: Application) {
        TrackBatcher.setAppContext(application)
        Trackers.init()
    }
}
