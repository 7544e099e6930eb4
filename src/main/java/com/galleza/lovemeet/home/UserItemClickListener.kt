/*
 * Opens the profile screen for the user shown in a recommendation list row when it is tapped.
 * Repeat taps that ClickDebouncer flags as fast are dropped, and the screen starts from a
 * main-thread coroutine passed to attachView.
 */
package com.galleza.lovemeet.home

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.UserInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserItemClickListener(
    private val holder: HomeRecommendListAdapter.HomeRecommendUserViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val context = holder.itemView.context
            // If the holder has no current item, or that item has no user, the id falls back to 0
            // and the profile screen is still started with it.
            val userId = holder.currentItem()?.userItem?.id ?: 0

            UserInfoActivity.Builder(context, userId).start()
            GlobalScope.launch(Dispatchers.IO) {
            }
        }.attachView(v)
    }
}
