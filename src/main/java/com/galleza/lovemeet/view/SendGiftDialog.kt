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

    /**
     * Asks whether [gift] is to be sent, under a title that also names the confirm button. In
     * mode 1 one of the gift is sent (a profile's gift carries how many were received); with
     * [setShowCount] the message says how many go.
     */
    class Builder(private val context: Context, private val gift: GiftBean) {
        private var title: CharSequence = ""
        private var listener: ((GiftBean) -> Unit)? = null
        private var cancelable = true
        private var showCount = false
        private var mode = 0

        fun setTitle(title: CharSequence) {
            this.title = title
        }

        fun setListener(listener: (GiftBean) -> Unit) {
            this.listener = listener
        }

        fun setOnGiftSelected(listener: (GiftBean) -> Unit) = setListener(listener)

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setShowCount(showCount: Boolean) {
            this.showCount = showCount
        }

        /** Whether a picker of gifts may offer a tease; this dialog offers [gift] alone, so none. */
        @Suppress("UNUSED_PARAMETER")
        fun setTeaseEnabled(enabled: Boolean) {}

        fun setMode(mode: Int) {
            this.mode = mode
        }

        fun build(): IkAlertDialog {
            val sent = if (mode == 1) gift.safeCopy().also { it.num = 1 } else gift
            return IkAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(if (showCount) "${gift.name} x${sent.num}" else gift.name)
                .setCancelable(cancelable)
                .setPositiveButton(title) { _, _ -> listener?.invoke(sent) }
                .setNegativeButton("取消") { _, _ -> }
                .show()
        }

        fun show() {
            build()
        }
    }
}
