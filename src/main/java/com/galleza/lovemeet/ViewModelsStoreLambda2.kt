/*
 * Resolves a ViewModelStore lazily by asking the supplied owner producer on each invocation.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsStoreLambda2(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore>{
  override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
