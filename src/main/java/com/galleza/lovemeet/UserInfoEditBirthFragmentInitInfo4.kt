package com.galleza.lovemeet

/**
 * Holds no state, so this single object can be shared by all callers.
 */
internal object UserInfoEditBirthFragmentInitInfo4 : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        // Failures while loading the default birth date are ignored.
    }

}
