package com.galleza.lovemeet

import message.store.MessageRepository

/** Keeps one chat's messages in step with the backend, over the store's repo. */
abstract class MessageUpdateStrategy(val repo: MessageRepository) {
    abstract fun updateFirst(strategyCallback: ((StrategyStatus) -> Unit)? = null)

    abstract fun updateHistory(strategyCallback: ((StrategyStatus) -> Unit)? = null)

    abstract fun loadFirst()
}
