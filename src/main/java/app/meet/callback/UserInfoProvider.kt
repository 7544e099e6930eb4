/*
 * Supplies a user-info view model, or null when none is available.
 */
package app.meet.callback

import com.galleza.lovemeet.viewmodel.UserInfoViewModel

interface UserInfoProvider {
    fun getUserInfoViewModel(): UserInfoViewModel?
}
