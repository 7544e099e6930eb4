package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// The view model must already exist in the activity; this factory never creates one.
class ParentViewModelFactory : ViewModelProvider.Factory {
    /**
     * activityViewModels reaches this only when the activity holds no instance yet.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw IllegalStateException("parentViewModel does not init")
    }
}
