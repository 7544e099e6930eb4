/*
 * Hands back the host activity's default ViewModel factory on demand, instead of the fragment's
 * own.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws when the fragment is not attached, so call this only after
        // attachment.
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
