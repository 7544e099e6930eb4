package com.galleza.lovemeet

import com.cynorex.message.repo.base.ConversationRepo

/** Brings the conversation list of the repo up to the backend's. */
interface ConversationUpdateStrategy {
    fun execute(repo: ConversationRepo, strategyCallback: ((StrategyStatus) -> Unit)?)
}
