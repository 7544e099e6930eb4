/*
 * Supplier that returns the activity's defaultViewModelProviderFactory, read again on each call
 * rather than stored at construction.
 */
package com.galleza.lovemeet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryOne(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
