package com.galleza.lovemeet.bean

/** Whether the user has bound a phone, and its number. */
class BindPhoneStatusBean {
    var bind: Boolean = false
    var phone: String = ""
}
