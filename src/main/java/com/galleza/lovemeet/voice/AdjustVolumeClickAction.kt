package com.galleza.lovemeet.voice

import android.view.View
import kotlinx.coroutines.CoroutineScope

/** The volume button's tap, run on the main thread: shows the listener's volume panel. */
class AdjustVolumeClickAction(
    private val listener: AdjustVolumeClickListener,
    private val view: View
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listener.dialog.show()
    }
}
