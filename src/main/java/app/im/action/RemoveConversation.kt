/*
 * Deletes the conversation found by its key together with the messages it links to. If the key
 * matches nothing, it logs a warning and returns the same StoreModel. On success, a new StoreModel
 * wraps the same underlying store.
 */
package app.im.action

import message.query.conversationBox
import message.query.messageBox
import message.query.queryConversation
import message.store.BaseStoreAction
import message.store.StoreModel

/**
 * RemoveConversation类用于处理会话相关的操作，如删除会话。
 * 该类继承自BaseStoreAction，实现了对会话的具体操作逻辑。
 *
 * @param conversationKey 会话的唯一标识符，用于标识特定的会话。
 */
class RemoveConversation(private val conversationKey: String) : BaseStoreAction() {
    /**
     * 执行会话相关的操作。
     * 根据conversationKey查询到相应的会话实体，并执行删除操作。
     *
     * @param store 当前的会话存储模型，包含会话的存储信息。
     * @return 更新后的会话存储模型，如果会话不存在则返回原存储模型。
     */
    override suspend fun execute(store: StoreModel): StoreModel {
        // 使用conversationKey查询会话实体
        val conversationEntity = queryConversation(store, conversationKey)
        // Only the message and conversation boxes are touched, so search-box rows for these
        // messages stay.
        if (conversationEntity != null) {
            // 如果找到会话实体，则删除会话消息和会话本身
            messageBox(store).remove(conversationEntity.messages)
            conversationBox(store).remove(conversationEntity)
        } else {
            // 如果未找到会话实体，则记录警告日志，并返回原存储模型
            logger.warn("ImRepo can not find conversation when remove conversation")
            return store
        }
        // 创建并返回新的会话存储模型
        return StoreModel(store.store)
    }
}
