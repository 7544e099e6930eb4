/*
 * No-argument function object that builds a new GiftConfigViewModelFactory each time it is
 * invoked.
 */
package com.galleza.lovemeet

import kotlin.jvm.internal.Lambda

object GiftConfigViewModelFactoryProvider : Lambda<GiftConfigViewModelFactory>(0), () -> GiftConfigViewModelFactory {
	override fun invoke(): GiftConfigViewModelFactory = GiftConfigViewModelFactory()
}
