/*
 * Saves the discover gender filter in the "PreferenceStore" preferences. When nothing is saved, it
 * falls back to a default derived from the current user's gender.
 */
package com.galleza.lovemeet.viewmodel

import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.DSharedPreference

class DiscoverViewModel: BaseViewModel() {
    private val sp = DSharedPreference("PreferenceStore")
    companion object {
        const val KEY_DISCOVER_GENDER = "key_discover_gender"
    }

    fun getDiscoverGender(): Int {
        // Without a stored value: 0 for a user with gender > 0, otherwise 1; -1 when there is no user
        val defaultValue = UserModelRepositoryGlue.forCurrentUser().getUser()?.let {
            if (it.gender > 0) 0 else 1
        } ?: -1
        // The derived default applies only until setDiscoverGender writes a value under
        // KEY_DISCOVER_GENDER.
        return sp.getValue(KEY_DISCOVER_GENDER, defaultValue)
    }

    fun setDiscoverGender(gender: Int) {
        sp.putValue(KEY_DISCOVER_GENDER, false, gender)
    }
}
