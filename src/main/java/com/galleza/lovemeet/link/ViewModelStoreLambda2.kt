/*
 * Returns the activity's ViewModelStore on each call, so the ViewModels share the activity's
 * lifetime.
 */
package com.galleza.lovemeet.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreLambda2(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
