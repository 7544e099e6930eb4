/*
 * No-argument function that returns the held activity's defaultViewModelProviderFactory, read from
 * the activity on every invocation.
 */
package com.galleza.lovemeet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ViewModelFactoryLambda3 constructor(val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
	override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
