/*
 * Starts the activity's network diagnosis on a long press, running the call on the main
 * dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitInfoLongClickListener(private val activity: CompleteInfoActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        GlobalScope.launch(Dispatchers.Main) { activity.callStartNetworkDiagnose() }.attachView(v)
        // Returning true marks the long press as consumed.
        return true
    }
}
