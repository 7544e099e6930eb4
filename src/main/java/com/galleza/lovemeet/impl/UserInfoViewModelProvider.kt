package com.galleza.lovemeet.impl

import app.meet.callback.UserInfoProvider
import com.galleza.lovemeet.viewmodel.UserInfoViewModel

/** A screen that holds the profile's view model for the views and fragments it hosts. */
interface UserInfoViewModelProvider : UserInfoProvider {
    override fun getUserInfoViewModel(): UserInfoViewModel
}
