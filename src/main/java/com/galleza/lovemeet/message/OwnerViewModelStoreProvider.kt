/*
 * Calls the owner producer each time it is invoked and returns that owner's view model store, so
 * the owner is resolved at call time.
 */
package com.galleza.lovemeet.message

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke() = ownerProducer().viewModelStore
}
