package com.galleza.lovemeet

import app.core.common.account.user.UserManager
import backend.AccountApi
import backend.UserApi
import com.galleza.lovemeet.util.DSharedPreference

/**
 * Signs in a user who has been through the app's start before: the profile sign-up asks for is
 * filled in and the profile check has met the account, so routes go on without the completion page.
 * The profile is in place before the sign-in, whose own fetches of it run in the background.
 */
fun signInReturning(phone: String): AccountApi.Account = AccountApi.signIn(phone).also {
    UserApi.putUser(it.uid, "user${it.uid}", 0, "1996-03-08")
    DSharedPreference("CompleteInfoCheckModule").putValue("userId", true, it.uid)
    UserManager.getInstance().login(it.uid, it.session)
}
