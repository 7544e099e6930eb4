package com.galleza.lovemeet

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.repo.ImRepository
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.galleza.lovemeet.http.ImRequestQueue
import com.galleza.lovemeet.strategy.ConversationStrategy
import com.galleza.lovemeet.strategy.MessageStrategy
import com.quavatro.ingkee.logger.Logger
import io.objectbox.query.LazyList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lib.base.common.core.utils.AppContext

/**
 * The signed-in user's chats: their store, the conversation sync and one message strategy per
 * open chat. Requests run one after another through the account's queue.
 */
object ImCenter {
    private const val STORE_VERSION = "1"

    private var queue = ImRequestQueue()
    private val conversationStrategy = ConversationStrategy()
    private var repository: ImRepository? = null

    @Synchronized
    fun login(uid: Int) {
        Logger.log("ImCenter.login($uid)")
        // a new account's requests do not wait behind the last one's
        queue = ImRequestQueue()
        repository = ImRepository.getInstance(AppContext.getContext(), uid, STORE_VERSION)
    }

    @Synchronized
    fun logout() {
        repository = null
    }

    private fun repo(): ImRepository? = repository

    fun execute(action: () -> Job) = queue.addRequest(action)

    fun post(action: () -> Job) = execute(action)

    /** Syncs the conversation list from the version the store holds. */
    fun updateConversations(strategyCallback: ((StrategyStatus) -> Unit)?) {
        val repo = repo() ?: return
        conversationStrategy.execute(repo, strategyCallback)
    }

    fun requestStandby(strategyCallback: ((StrategyStatus) -> Unit)?) = updateConversations(strategyCallback)

    fun refresh(strategyCallback: ((StrategyStatus) -> Unit)?) = updateConversations(strategyCallback)

    fun refreshConversations(strategyCallback: ((StrategyStatus) -> Unit)?) = updateConversations(strategyCallback)

    /** The stored conversations, newest first, kept up to date; a sync starts at once. */
    fun loadConversations(strategyCallback: ((StrategyStatus) -> Unit)?): LiveData<MutableList<ConversationEntity>> {
        updateConversations(strategyCallback)
        val repo = repo() ?: ImRepository.getInstance(AppContext.getContext(), 0, STORE_VERSION)
        return repo.conversationsLive().map { it.reversed().toMutableList() }
    }

    fun loadConversationList(): LazyList<ConversationEntity>? = repo()?.conversationLazy()

    /** The chat with userId, loading its newest messages when it opens; null when nobody is signed in. */
    fun getStrategy(userId: Int): MessageStrategy? {
        val repo = repo() ?: return null
        return MessageStrategy.getInstance(userId) ?: MessageStrategy(userId, repo).also { it.loadFirst() }
    }

    /** Changes the conversation with conversationKey (a new one when none is stored) and stores it. */
    fun updateConversation(conversationKey: String, action: (ConversationEntity) -> Unit) {
        val repo = repo() ?: return
        GlobalScope.launch(ImRepository.dispatcher) {
            val conversation = repo.findConversations(conversationKey).firstOrNull()
                ?: ConversationEntity().apply { this.conversationKey = conversationKey }
            action(conversation)
            repo.putConversations(conversation)
        }
    }

    fun executeForUser(userId: Int, action: (ConversationEntity) -> Unit) = updateConversation(userId.toString(), action)

    fun updateLastMessage(userId: Int, message: MessageEntity?) = updateConversation(userId.toString()) {
        it.lastMessage.target = message
    }

    fun updateMessage(message: MessageEntity) {
        repo()?.putMessages(message)
    }

    fun removeMessage(messageId: Long) {
        repo()?.removeMessage(messageId)
    }

    fun clearMessages(userId: Int) {
        repo()?.clearMessages(userId.toString())
    }

    fun removeConversation(conversationKey: String) {
        repo()?.removeConversation(conversationKey)
    }

    fun removeAllConversations() {
        repo()?.removeAllConversations()
    }
}
