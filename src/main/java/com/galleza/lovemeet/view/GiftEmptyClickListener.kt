/*
 * Click handler that opens the message list screen for the view model's user, using the gift row's
 * context and passing a fixed tag string.
 */
package com.galleza.lovemeet.view

import android.view.View
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.viewmodel.UserInfoViewModel

class GiftEmptyClickListener(
    private val viewModel: UserInfoViewModel,
    private val vh: UserInfoView.GiftListVH
) : (View) -> Unit {
    override fun invoke(it: View) {
        IMMessageListActivity.Launcher(vh.itemView.context, viewModel.userId, "showGifWall")
            .launch()
    }
}
