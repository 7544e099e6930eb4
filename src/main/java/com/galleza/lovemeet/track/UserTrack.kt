package com.galleza.lovemeet.track

import app.core.common.account.user.UserManager

/** A tracked event about the signed-in user, carrying the user's id. */
abstract class UserTrack : AppTrack() {
    val uid: Int = UserManager.getInstance().uid
}
