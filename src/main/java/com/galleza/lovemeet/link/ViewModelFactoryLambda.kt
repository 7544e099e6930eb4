/*
 * Returns the activity's default ViewModel factory, read from the activity on each invoke rather
 * than cached.
 */
package com.galleza.lovemeet.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryLambda(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
