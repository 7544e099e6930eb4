/*
 * Returns the wrapped activity's ViewModelStore, so view models share the activity's scope.
 */
package com.galleza.lovemeet.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ParentActivityStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
