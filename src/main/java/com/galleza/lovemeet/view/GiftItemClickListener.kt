/*
 * Handles a tap on one gift in a user's gift list by showing a send-gift dialog for that gift. The
 * click is debounced first. A main-thread coroutine then gets the user view model from the hosting
 * context. When another user's profile is being viewed, picking a gift in the dialog either sends
 * a tease or sends the gift and reloads gift data. Otherwise only a plain confirmation dialog is
 * shown.
 */
package com.galleza.lovemeet.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.impl.UserInfoViewModelProvider
import com.galleza.lovemeet.strategy.SendGiftStrategy
import com.galleza.lovemeet.tease
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftItemClickListener(
    private val holder: UserInfoView.GiftListVH.GiftViewHolder,
    private val bean: GiftBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        // Runs on the main thread because it builds and shows dialogs. The job is passed to
        // attachView together with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            val context = view.context
            // The dialogs need an activity, so any other kind of context makes the tap do nothing.
            if (context is FragmentActivity) {
                // Throws IllegalStateException when the hosting context does not implement
                // UserInfoViewModelProvider.
                val viewModel = holder.itemView.context.run {
                    this as? UserInfoViewModelProvider
                        ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")
                }.getUserInfoViewModel()
                val watchOther = viewModel.isWatchOther

                if (watchOther) {
                    val builder = SendGiftDialog.Builder(context, bean).apply {
                        setTitle(if (bean.isTeaseGift) "搭讪" else "我也要送")
                        setCancelable(false)
                        setShowCount(!bean.isTeaseGift)
                        // watchOther is always true in this branch, so teasing is enabled exactly
                        // for gifts that are not tease gifts.
                        setTeaseEnabled(watchOther && !bean.isTeaseGift)
                        setMode(1)
                        setOnGiftSelected {
                            if (bean.isTeaseGift) {
                                tease(holder.itemView, viewModel.userId, true, it.id) { _, result ->
                                    if (result == 0) {
                                        viewModel.reqMessageGiftInfo()
                                    }
                                }
                            } else {
                                it.buzId = 3
                                // The callback plays the gift animation only when the context is a
                                // BaseActivity, but reloads gift info in every case.
                                SendGiftStrategy.sendGift(viewModel.userId, it, {
                                    (holder.itemView.context as? BaseActivity)?.let { activity ->
                                        GiftAnimDialog(activity, bean.image).show()
                                    }
                                    viewModel.reqGiftInfo()
                                })
                            }
                        }
                    }
                    builder.show()
                } else {
                    // On the user's own profile the dialog gets a title, is not cancelable and has
                    // teasing disabled. No gift-selected handler is set.
                    val builder = SendGiftDialog.Builder(context, bean).apply {
                        setTitle("确定")
                        setCancelable(false)
                        setTeaseEnabled(watchOther)
                    }
                    builder.show()
                }
            }
        }.attachView(view)

    }
}
