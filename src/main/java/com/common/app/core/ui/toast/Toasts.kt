package com.common.app.core.ui.toast

import lib.common.core.ui.widget.toast.ToastUtil

/** A short toast from any thread; a blank text shows nothing. */
fun toastBlue(text: CharSequence?) = ToastUtil.show(text)
