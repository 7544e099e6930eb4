package com.galleza.lovemeet

import androidx.lifecycle.LiveData

/** Hands [block] the first value this LiveData takes, then stops observing. */
fun <T> LiveData<T>.observeAwait(block: (T) -> Unit) = observeResult(this, block)
