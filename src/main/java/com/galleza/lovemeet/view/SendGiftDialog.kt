package com.galleza.lovemeet.view

import android.content.Context
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.bean.GiftBean

/**
 * Asks whether [gift] is to be sent; the listener gets the gift when the user confirms.
 */
class SendGiftDialog {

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
