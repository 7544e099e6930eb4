package com.galleza.lovemeet.user.charge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.lovemeet.bean.PaymentBean
import com.galleza.lovemeet.financial.ChargeUtils
import com.galleza.lovemeet.track.ChargePostTrack

/**
 * The charge screen's state: the packages offered, the one selected ([select], an index of
 * [list]), the pay manner ([type]: 1 WeChat, 2 Alipay), the user's gold and whether the user has
 * charged before.
 */
class ChargeViewModel : ViewModel() {
    val type = MutableLiveData(1)
    val select = MutableLiveData(0)
    val gold = MutableLiveData<Int>()
    var list: List<PaymentBean> = emptyList()
    var haveCharged = false

    /** Fetches the packages and the balance, then [done]; the page is tracked as opened from [source]. */
    fun load(source: String, done: () -> Unit) {
        ChargeUtils.getPaymentList { bean ->
            list = bean.payments
            haveCharged = bean.balance.haveCharged
            gold.value = bean.balance.gold
            done()
            ChargePostTrack(if (bean.balance.haveCharged) "0" else "1", source).send()
        }
    }
}
