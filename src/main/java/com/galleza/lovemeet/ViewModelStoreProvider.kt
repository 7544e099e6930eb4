/*
 * Turns a ViewModelStoreOwner producer into a ViewModelStore producer, calling the owner producer
 * afresh on every invoke.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer:()-> ViewModelStoreOwner):()-> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
