/*
 * Returns the given fragment itself as the ViewModel owner producer.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment

class ViewModelsOwnerLambda1(private val fragment: Fragment) : Function0<Fragment> {
  override fun invoke(): Fragment = fragment
}
