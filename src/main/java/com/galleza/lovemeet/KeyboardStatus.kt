package com.galleza.lovemeet

/** Whether the soft keyboard shows, as the screen that has it last told. */
object KeyboardStatus {
    @Volatile
    var isShow = false
        private set

    fun onShowChanged(isShow: Boolean) {
        this.isShow = isShow
    }
}
