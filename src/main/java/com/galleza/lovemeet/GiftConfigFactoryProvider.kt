/*
 * Singleton supplier that builds a new GroupGiftConfigViewModelFactory on every invocation.
 */
package com.galleza.lovemeet

object GiftConfigFactoryProvider: () -> GroupGiftConfigViewModelFactory {
    override fun invoke(): GroupGiftConfigViewModelFactory {
        return GroupGiftConfigViewModelFactory()
    }
}
