package com.galleza.lovemeet.util

import android.view.View

/** Runs [action] on the main thread for each click that is not a quick repeat. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener(CoroutineClickListener(action))

/** [onClick], or with [debounce] false every click runs [action]. */
fun View.onClick(debounce: Boolean, action: (View) -> Unit) =
    if (debounce) onClick(action) else setOnClickListener { action(it) }

/** Runs [action] on each long press; the press counts as handled. */
fun View.onLongClick(action: (View) -> Unit) = setOnLongClickListener { action(it); true }
