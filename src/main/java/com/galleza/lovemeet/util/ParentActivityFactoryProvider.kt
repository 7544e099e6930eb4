/*
 * Gives the application-wide AndroidViewModelFactory for the wrapped activity's application,
 * fetched again on each call.
 */
package com.galleza.lovemeet.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory

class ParentActivityFactoryProvider(private val activity: ComponentActivity) : () -> AndroidViewModelFactory {
    /**
     * If the activity has no application, error throws IllegalStateException instead.
     */
    override fun invoke(): AndroidViewModelFactory =
            AndroidViewModelFactory.getInstance(activity.application ?: error("ViewModel can be accessed only when Fragment is attached"))
}
