/*
 * Acts as a no-argument function that builds a fresh GroupChatViewModelFactory each time it is
 * invoked.
 */
package com.galleza.lovemeet

object GroupChatViewModelFactoryProvider : () -> GroupChatViewModelFactory {
    override fun invoke(): GroupChatViewModelFactory {
        return GroupChatViewModelFactory()
    }
}
