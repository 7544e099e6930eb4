/*
 * Supplies the host activity's ViewModelStore when invoked, so ViewModels live in the activity's
 * scope rather than the fragment's.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val activity = fragment.requireActivity()
        return activity.viewModelStore
    }
}
