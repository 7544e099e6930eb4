/*
 * Returns the hosting activity's view model store on each call, so view models are scoped to the
 * activity.
 */
package com.galleza.lovemeet.message

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
