package com.galleza.lovemeet

import kotlin.jvm.internal.Lambda

// Default callback that ignores the join result.
object GroupChatCallbackIgnore : Lambda<Unit>(1), (Boolean) -> Unit {
	/**
	 * Stateless singleton; the result is dropped whether it is true or false.
	 */
	override fun invoke(joined: Boolean) {}
}
