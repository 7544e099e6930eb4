package app.ui.loading

import com.galleza.lovemeet.bean.GiftBean

/** The texts of a prompt to send a gift: its title for the gift and its confirm button. */
interface GiftDecorator {
    fun titleText(bean: GiftBean): CharSequence

    fun confirmText(): String
}
