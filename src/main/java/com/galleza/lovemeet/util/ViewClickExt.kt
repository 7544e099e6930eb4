package com.galleza.lovemeet.util

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer

/** Runs action on a click, skipping a click that comes too soon after the last one. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener {
    if (!ClickDebouncer.isFastClick(it)) {
        action(it)
    }
}
