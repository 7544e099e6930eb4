package com.galleza.lovemeet.util

import android.view.View

/** Runs [action] on the main thread for each click that is not a quick repeat. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener(CoroutineClickListener(action))
