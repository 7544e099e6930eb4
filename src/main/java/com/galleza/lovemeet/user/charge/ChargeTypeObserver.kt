/*
 * Mirrors the payment type value onto two views' selected flags, so that one of the WeChat and
 * Alipay options shows as selected.
 */
package com.galleza.lovemeet.user.charge

import android.view.View
import androidx.lifecycle.Observer

internal class ChargeTypeObserver(
        private val wechatView: View,
        private val alipayView: View
) : Observer<Int> {
    override fun onChanged(integer: Int?) {
        // Null, and any value other than 1 or 2, leave both views as they were.
        integer?.let {
            // 1 = WeChat, 2 = Alipay
            if (integer == 1) {
                wechatView.isSelected = true
                alipayView.isSelected = false
            } else if (integer == 2) {
                wechatView.isSelected = false
                alipayView.isSelected = true
            }
        }
    }
}
