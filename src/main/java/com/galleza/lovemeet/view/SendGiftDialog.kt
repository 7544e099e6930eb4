package com.galleza.lovemeet.view

import android.content.Context
import com.galleza.common.ui.dialog.IkAlertDialog
import app.ui.loading.GiftDecorator
import com.galleza.lovemeet.bean.GiftBean

/**
 * Asks whether [gift] is to be sent; the listener gets the gift when the user confirms.
 */
class SendGiftDialog private constructor(private val open: () -> Unit) {

    /** Asks with [decorator]'s texts whether [gift] is to be sent; [listener] gets it on confirm. */
    constructor(context: Context, gift: GiftBean, decorator: GiftDecorator, listener: (GiftBean) -> Unit) : this({
        IkAlertDialog.Builder(context)
            .setTitle(decorator.titleText(gift))
            .setMessage(gift.name)
            .setPositiveButton(decorator.confirmText()) { _, _ -> listener(gift) }
            .setNegativeButton("取消") { _, _ -> }
            .show()
    })

    fun show() = open()

    class Builder(private val context: Context, private val gift: GiftBean) {
        private var title: CharSequence = ""
        private var listener: ((GiftBean) -> Unit)? = null

        fun setTitle(title: CharSequence) {
            this.title = title
        }

        fun setListener(listener: (GiftBean) -> Unit) {
            this.listener = listener
        }

        fun build(): IkAlertDialog = IkAlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(gift.name)
            .setPositiveButton(title) { _, _ -> listener?.invoke(gift) }
            .setNegativeButton("取消") { _, _ -> }
            .show()
    }
}
