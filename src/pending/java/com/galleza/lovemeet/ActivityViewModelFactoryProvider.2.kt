/*
 * Gives the host activity's default ViewModelProvider.Factory, looked up on each call; throws if
 * the fragment is detached.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
): Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
