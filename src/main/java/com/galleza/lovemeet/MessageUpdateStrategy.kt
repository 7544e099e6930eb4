package com.galleza.lovemeet

import app.report.StrategyUpdater
import message.store.MessageRepository

/** Keeps one chat's messages in step with the backend, over the store's repo. */
abstract class MessageUpdateStrategy(val repo: MessageRepository) : StrategyUpdater(repo) {
    abstract fun loadFirst()
}
