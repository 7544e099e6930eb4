/*
 * Creates a fresh ParentViewModelFactory each time it is invoked.
 */
package com.galleza.lovemeet

internal object UserInfoEditBirthFragmentViewModel2 :
    () -> ParentViewModelFactory {

    override fun invoke(): ParentViewModelFactory {
        return ParentViewModelFactory()
    }

}
