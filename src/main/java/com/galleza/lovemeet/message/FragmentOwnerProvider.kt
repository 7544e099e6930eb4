/*
 * Returns the same fragment on every call and serves as a view model owner producer.
 */
package com.galleza.lovemeet.message

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
