/*
 * Returns the activity's default ViewModel factory on each invoke, so the factory is read only
 * when it is needed.
 */
package com.galleza.lovemeet.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryLambda2(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
