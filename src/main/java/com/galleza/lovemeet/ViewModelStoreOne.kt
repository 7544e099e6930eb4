/*
 * Supplier that returns the activity's viewModelStore, read again on each call rather than at
 * construction.
 */
package com.galleza.lovemeet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreOne(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
