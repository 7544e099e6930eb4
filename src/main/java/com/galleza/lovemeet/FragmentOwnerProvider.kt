/*
 * A function object that returns the same fragment, the one it was built with, on every call.
 */
package com.galleza.lovemeet

import androidx.fragment.app.Fragment

internal class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
