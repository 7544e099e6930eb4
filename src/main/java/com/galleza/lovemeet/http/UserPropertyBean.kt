package com.galleza.lovemeet.http

/**
 * One profile property's settings: the options its picker offers and the one selected at first.
 */
class UserPropertyBean {
    var list: List<String>? = null

    var default: Int? = null
}
