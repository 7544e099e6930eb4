/*
 * Function object that returns the held activity's viewModelStore, read from it each time it is
 * invoked.
 */
package com.galleza.lovemeet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreLambda4 constructor(val activity: ComponentActivity) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
	override fun invoke(): ViewModelStore = activity.viewModelStore
}
