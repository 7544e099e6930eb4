/*
 * Pairs a fragment with a property map and, only while the fragment has a view, observes its view
 * model's user info with a UserModelObserver.
 */
package com.galleza.lovemeet

class UserInfoBinder(
    val fragment: UserInfoEditFragment,
    val propertyMap: Map<String, *>
) {
    fun bind() {
        // viewLifecycleOwner throws when the fragment has no view, so binding is skipped before
        // its view exists or after it is destroyed.
        if (fragment.isAdded && !fragment.isDetached && fragment.view != null) {
            fragment.viewModel.userInfo.observe(fragment.viewLifecycleOwner, UserModelObserver(this))
        }
    }
}
