/*
 * Gives each user id one cached repository over its own ObjectBox store. Reads run queries on that
 * store directly. Each change is wrapped in an action object and passed to a ModelReducer built on
 * the same store. One conversation query is built in init and backs the lazy, list, live and
 * version lookups. Per-key lookups build a fresh query on each call.
 */
package app.repo

import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.entity.AppObjectBox
import app.im.action.AddConversations
import app.im.action.ClearAllData
import app.im.action.ClearConversationMessages
import app.im.action.RemoveConversation
import app.im.action.RemoveMessage
import app.im.action.RemoveMessages
import app.im.action.UpdateSearchEntries
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import com.cynorex.message.entity.SearchEntity
import com.cynorex.message.repo.base.ConversationRepo
import io.objectbox.BoxStore
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.LazyList
import io.objectbox.query.Query
import kotlinx.coroutines.asCoroutineDispatcher
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import message.store.MessageRepository
import message.store.ModelReducer

class ImRepository(context: Context, userId: Int, startVersion: String) : ConversationRepo,
    MessageRepository {
    companion object {

        /**
         * Keyed by user id; getInstance fills it on first request for that id.
         */
        private val instances: SparseArray<ImRepository> = SparseArray()

        fun getStoreDir(context: Context): File {
            return File(context.filesDir, "ImObjectBox")
        }

        fun getRepositoryDir(
            context: Context,
            version: String,
            userId: Int
        ): File {
            // For version "v2" and userId 7 this yields filesDir/ImObjectBox/v2/Im_Repository_7,
            // so each version and user gets its own store directory.
            return File(File(getStoreDir(context), version), "Im_Repository_$userId")
        }

        /**
         * A later call with an already cached userId returns the existing instance and ignores the
         * context and startVersion passed in.
         */
        fun getInstance(context: Context, userId: Int, startVersion: String): ImRepository {
            var instance = instances[userId]
            if (instance == null) {
                instance = ImRepository(context, userId, startVersion)
                instances.put(userId, instance)
            }
            return instance
        }

        private object ImThreadFactory : ThreadFactory {
            override fun newThread(runnable: Runnable): Thread {
                return Thread(runnable, "chatbox-im-thread")
            }
        }

        /**
         * One dispatcher shared by every instance; tasks sent to it run one at a time, in
         * submission order, on one thread.
         */
        val dispatcher = Executors.newSingleThreadExecutor(
            ImThreadFactory
        ).asCoroutineDispatcher()

    }

    private val boxStore: BoxStore
    private val reducer: ModelReducer


    private val conversationQuery: Query<ConversationEntity>
    private val conversationLiveData: ObjectBoxLiveData<ConversationEntity>

    init {

        val builder = AppObjectBox.builder().apply {
            androidContext(context)
            directory(getRepositoryDir(context, startVersion, userId))
        }
        boxStore = builder.build()
        reducer = ModelReducer(boxStore)

        // Both orders are ascending; updateTime only decides among conversations with the same
        // sort key.
        conversationQuery = boxStore
            .boxFor(ConversationEntity::class.java)
            .query()
            .order(ConversationEntity_.conversationSortKey)
            .order(ConversationEntity_.updateTime)
            .build()
        // Re-runs the query and emits new results while it has active observers and the
        // ConversationEntity box changes.
        conversationLiveData = ObjectBoxLiveData(
            conversationQuery
        )
    }

    /**
     * Entities are loaded from the store only when accessed, so the list relies on the store
     * staying open.
     */
    fun conversationLazy(): LazyList<ConversationEntity> {
        return conversationQuery.findLazy()
    }

    fun conversations(): List<ConversationEntity> {
        return conversationQuery.find()
    }

    fun conversationsLive(): LiveData<List<ConversationEntity>> {
        return conversationLiveData
    }

    /**
     * Each call builds a new query and returns a separate LiveData instance.
     */
    fun conversationLiveByKey(conversationKey: String): LiveData<List<ConversationEntity>> {
        val conversationQuery = boxStore
            .boxFor(ConversationEntity::class.java)
            .query()
            .equal(ConversationEntity_.conversationKey, conversationKey)
            .build()

        return ObjectBoxLiveData(conversationQuery)
    }

    /**
     * Emits the messages of the first conversation with this key, copied into a list, or an empty
     * list when none matches or its messages are null.
     */
    override fun observeMessages(conversationKey: String): LiveData<List<MessageEntity>> {
        val orderedMessages = conversationLiveByKey(conversationKey).map { conversations ->
            conversations.firstOrNull()?.messages?.toList() ?: emptyList<MessageEntity>()
        }
        return orderedMessages
    }

    /**
     * Like the other write methods, this only builds an action and passes it to the reducer.
     */
    fun clearMessages(conversationKey: String) {
        reducer.reduce(ClearConversationMessages(conversationKey))
    }

    fun findConversations(conversationKey: String): List<ConversationEntity> {
        val conversationQuery = boxStore
            .boxFor(ConversationEntity::class.java)
            .query()
            .equal(ConversationEntity_.conversationKey, conversationKey)
            .build()
        return conversationQuery.find()
    }

    fun removeConversation(conversationKey: String) {
        reducer.reduce(RemoveConversation(conversationKey))
    }

    fun removeMessage(messageId: Long) {
        reducer.reduce(RemoveMessage(messageId))
    }

    fun removeAllConversations() {
        reducer.reduce(ClearAllData())
    }


    /**
     * Matches on the messageId property and returns the first result, or null when there is none.
     */
    fun getMessage(
        messageId: Long,
    ): MessageEntity? {
        return boxStore
            .boxFor(MessageEntity::class.java)
            .query()
            .equal(MessageEntity_.messageId, messageId)
            .build()
            .find().firstOrNull()
    }

    /**
     * The selector picks which conversation counts as newest; e.g. update times 5 and 9 with
     * version ids 3 and 4 give 4, and no conversations give 0.
     */
    override fun getConversationVersionId(selector: (ConversationEntity) -> Long): Long {
        return conversationQuery.find().maxByOrNull(selector)?.versionId ?: 0
    }

    override fun putConversations(vararg conversationArray: ConversationEntity) {
        reducer.reduce(AddConversations(conversationArray.toList()))
    }

    override fun saveSearches(vararg searchArray: SearchEntity) {
        reducer.reduce(UpdateSearchEntries(messageList = searchArray.toList()))
    }

    fun putMessages(vararg messages: MessageEntity) {
        reducer.reduce(RemoveMessages(messageList = messages.toList()))
    }
}
