package com.galleza.lovemeet.util

import android.view.View

/** Runs [action] on the main thread for each click that is not a quick repeat. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener(CoroutineClickListener(action))

/** Runs [action] on each long press; the press counts as handled. */
fun View.onLongClick(action: (View) -> Unit) = setOnLongClickListener { action(it); true }
