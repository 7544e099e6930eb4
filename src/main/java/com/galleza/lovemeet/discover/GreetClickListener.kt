package com.galleza.lovemeet.discover

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.model.UserRecommendBean

/** A discover row's chat button: the chat with its user. */
internal class GreetClickListener(private val user: UserRecommendBean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        ChatPage.open(view.context, user)
    }
}
