/*
 * Binds a CardActivity into a zero-argument function reference named playCard, so it can be passed
 * where a () -> Any? is expected; invoking it calls playCard on that activity.
 */
package com.galleza.lovemeet

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class DelItemRealPlayCard(activity: CardActivity) : FunctionReference(0, activity), () -> Any? {
    override val name: String
        get() = "playCard"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(CardActivity::class.java)
    }

    override fun getSignature(): String {
        // JVM method descriptor: no parameters and a void return.
        return "playCard()V"
    }

    /**
     * Calls playCard on the bound activity.
     */
    override fun invoke() {
        (receiver as CardActivity).playCard()
    }
}
