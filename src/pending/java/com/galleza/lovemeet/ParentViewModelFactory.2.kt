package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// Placeholder factory used before the parent view model is available; it always fails.
internal class ParentViewModelFactory : ViewModelProvider.Factory {
    /**
     * Throws IllegalStateException on every call, whatever modelClass is, so nothing is created.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        error("parentViewModel does not init")
}
