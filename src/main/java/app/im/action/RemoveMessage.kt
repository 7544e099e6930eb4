package app.im.action

import com.cynorex.message.entity.MessageEntity_
import message.query.messageBox
import message.store.BaseStoreAction
import message.store.StoreModel

/**
 * RemoveMessage类继承自BaseStoreAction，用于处理从消息存储中移除消息的操作。
 * 该类的主要职责是根据提供的消息ID，从存储模型中查询并移除相应的消息实体。
 *
 * @param messageId 消息的唯一标识符，用于在存储中定位且移除对应的消息。
 */
class RemoveMessage(private val messageId: Long) : BaseStoreAction() {
    /**
     * 执行从消息存储中移除消息的操作。
     * 首先通过消息ID查询到对应的消息实体，如果找到了，则从存储中移除这些实体；
     * 如果未找到，则记录警告日志，并返回未更改的存储模型。
     *
     * @param store 当前的消息存储模型，用于查询和更新消息。
     * @return 更新后的消息存储模型，如果没有找到指定消息，则返回未更改的模型。
     */
    override suspend fun execute(store: StoreModel): StoreModel {
        // 通过消息ID查询消息实体
        // A message can be stored in several rows (the conversation sync keeps each conversation's
        // last message in a row of its own, and each fetch stores its page again), and only the
        // newest is the chat's: every row with this messageId is removed. Conversation entries are
        // left as they are.
        val messages = messageBox(store).query().equal(MessageEntity_.messageId, messageId).build().find()
        if (messages.isNotEmpty()) {
            // 如果找到了消息实体，则从消息存储中移除这些实体
            messageBox(store).remove(messages)
        } else {
            // 如果未找到消息实体，记录警告日志，并返回原始的消息存储模型
            logger.warn("ImRepo can not find message when remove message")
            return store
        }
        // 返回更新后的消息存储模型
        return StoreModel(store.store)
    }
}
