/*
 * Supplies title and confirm text for a GiftBean, plus rules on choosing and showing a count.
 */
package app.ui.loading

import com.galleza.lovemeet.bean.GiftBean

interface IDecorator {
    fun titleText(bean: GiftBean): CharSequence
    fun confirmText(): String
    fun canSelectNum(): Boolean = true
    /**
     * By default the requested count is kept as is.
     */
    fun forceSelect(num: Int): Int = num
    fun canShowGiftNum(): Boolean = true
}
