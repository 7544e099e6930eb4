/*
 * Wraps a fixed fragment as a producer that returns the same instance on every call.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment):()-> Fragment {
    override fun invoke(): Fragment = fragment
}
