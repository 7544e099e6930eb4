/*
 * Supplies a ViewModel factory that refuses to build anything. Any lookup that reaches create
 * fails with IllegalStateException.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ParentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ViewModelProvider only calls create when its store has no instance, so this fires only
        // on such a lookup.
        throw IllegalStateException("parentViewModel does not init")
    }
}
