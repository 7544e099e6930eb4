package com.galleza.lovemeet.listener

import app.ui.loading.IDialogStateListener

/** Hears a dialog's state (shown 0, dismissed 1) under the name the screens implement. */
interface OnStateChangeListener : IDialogStateListener {
    fun onStateChange(state: Int)

    override fun onState(state: Int) = onStateChange(state)
}
