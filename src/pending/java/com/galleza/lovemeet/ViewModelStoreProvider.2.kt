/*
 * Each call invokes the owner producer again and returns that owner's viewModelStore, so the owner
 * is resolved lazily.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
        private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke()= ownerProducer().viewModelStore
}
