/*
 * Factory whose create always throws IllegalStateException, so every view model request through it
 * fails.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ParentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        throw IllegalStateException("parentViewModel does not init")
    }
}
