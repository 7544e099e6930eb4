/*
 * Lazily yields the host activity's default ViewModel factory; invoking it before the fragment is
 * attached throws.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryLambda(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
