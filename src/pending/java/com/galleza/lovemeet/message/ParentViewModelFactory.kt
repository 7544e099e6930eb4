package com.galleza.lovemeet.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// Fails on every use: no parent view model is available through this factory.
class ParentViewModelFactory : ViewModelProvider.Factory {
    /**
     * Throws for every modelClass, so no instance is ever returned.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        throw IllegalStateException("parentViewModel does not init")
    }
}
