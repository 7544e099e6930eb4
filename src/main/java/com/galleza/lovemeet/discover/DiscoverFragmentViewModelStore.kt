/*
 * Resolves a ViewModelStore lazily: each call asks the supplied producer for its current owner and
 * returns that owner's store.
 */
package com.galleza.lovemeet.discover

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DiscoverFragmentViewModelStore(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer.invoke().viewModelStore
    }
}
