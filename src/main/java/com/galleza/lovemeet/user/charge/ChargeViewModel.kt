package com.galleza.lovemeet.user.charge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.lovemeet.bean.PaymentBean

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
}
