/*
 * Pulls conversation lists from the message service in version order, writes them into a
 * ConversationRepo and reports progress through a StrategyStatus callback. The execute entry
 * points take a version id, or read the one the repo holds, and run request on ImCenter. request
 * fetches one page, stores the conversations it keeps and schedules itself again from the
 * response's next version id. updateConversationWithVersion fetches a single page to store only
 * the conversation carrying one given version. Only responses with errorCode 0 count as success;
 * failures and errors report NETWORK_ERROR.
 */
package com.galleza.lovemeet.strategy

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.ConversationUpdateStrategy
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.StrategyStatus
import com.galleza.lovemeet.http.ApiV2MessageListParam
import app.api.v1.MessageV2Service
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.model.ConversationConverter
import com.cynorex.message.repo.base.ConversationRepo
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

class ConversationStrategy : ConversationUpdateStrategy {
    /**
     * Held as a function object so that invoke can call itself to fetch the next page.
     */
    val request: (
        versionId: Long,
        repo: ConversationRepo,
        strategyCallback: ((StrategyStatus) -> Unit)?
    ) -> Job = object : (Long, ConversationRepo, ((StrategyStatus) -> Unit)?) -> Job {
        override fun invoke(
            versionId: Long,
            repo: ConversationRepo,
            callback: ((StrategyStatus) -> Unit)?
        ): Job = RetrofitManager.request(MessageV2Service::class.java, { it.listMessages(ApiV2MessageListParam(versionId)) }, success@{
            // A page with no chats is what ends the paging loop, so EMPTY is the normal finish of
            // a full sync.
            if (it.chats.isEmpty()) {
                callback?.invoke(StrategyStatus.EMPTY)
                return@success
            }
            // Conversations whose userId is 1, or that are marked deleted, are dropped before
            // storage, but paging still moves on past them.
            val list = it.chats.map(ConversationConverter::toBean)
                .filter { bean -> bean.userId != (1).toLong() && !bean.isDel }
                .map(ConversationConverter::toEntity)
            if (list.isNotEmpty()) {
                repo.putConversations(*list.toTypedArray())
            }
            // Keep paging from the next version until an empty page is returned.
            if (it.hasMore() || it.chats.isNotEmpty()) {
                ImCenter.execute {
                    // Here invoke is this object's own method, and the response's nextVersionId
                    // becomes the start of the next request.
                    invoke(it.nextVersionId, repo, callback)
                }
            } else {
                callback?.invoke(StrategyStatus.IDLE)
            }
        }, fail = { callback?.invoke(StrategyStatus.NETWORK_ERROR) }, errorHandler = {
            callback?.invoke(
                StrategyStatus.NETWORK_ERROR
            )
        }, successStrategy = { it.errorCode == 0 })
    }

    fun updateConversationWithVersion(
        repo: ConversationRepo, versionId: Long, strategyCallback: ((StrategyStatus) -> Unit)?
    ) {
        ImCenter.execute {
            // Query from the preceding version so the response contains the conversation with this version.
            RetrofitManager.request(MessageV2Service::class.java, { it.listMessages(ApiV2MessageListParam(versionId - 1)) }, {
                val list = it.chats.map(ConversationConverter::parseEntity)
                val conversation = list.firstOrNull { entity -> entity.versionId == versionId }
                if (conversation != null) {
                    repo.putConversations(conversation)
                    // A match is stored and reported as EMPTY; with no match nothing is stored and
                    // IDLE is reported.
                    strategyCallback?.invoke(StrategyStatus.EMPTY)
                } else {
                    strategyCallback?.invoke(StrategyStatus.IDLE)
                }
            }, fail = { strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR) }, errorHandler = {
                strategyCallback?.invoke(
                    StrategyStatus.NETWORK_ERROR
                )
            }, successStrategy = { it.errorCode == 0 })
        }
    }

    /**
     * Resumes from the version id the repo already holds.
     */
    override fun execute(repo: ConversationRepo, strategyCallback: ((StrategyStatus) -> Unit)?) =
        execute(repo, repo.getConversationVersionId(), strategyCallback)

    fun execute(
        repo: ConversationRepo, versionId: Long, strategyCallback: ((StrategyStatus) -> Unit)?,
    ) {
        ImCenter.execute {
            Logger.d(makeLogMsg("ConversationStrategy execute versionId: $versionId"))
            request(versionId, repo, strategyCallback)
        }
    }
}
