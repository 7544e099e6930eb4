package com.galleza.lovemeet.discover

import android.content.Context
import com.galleza.lovemeet.UserInfoActivity

/** A user's page, opened from the discover lists. */
object UserHomePage {
    fun open(context: Context, userId: Int) {
        UserInfoActivity.Builder(context, userId = userId).start()
    }
}
