/*
 * Helpers that open ObjectBox boxes from a StoreModel's BoxStore, look up one conversation or
 * message by key, and compare two lists. The StoreModel overloads pass the call to the BoxStore
 * extensions, which build an equality query and return its first match, or null when nothing
 * matches.
 */
package message.query

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import com.cynorex.message.entity.SearchEntity
import io.objectbox.Box
import io.objectbox.BoxStore
import message.store.StoreModel

fun conversationBox(model: StoreModel): Box<ConversationEntity> {
   return model.store.boxFor(ConversationEntity::class.java)
}

fun messageBox(model: StoreModel): Box<MessageEntity> {
    return  model.store.boxFor(MessageEntity::class.java)
}

fun searchBox(model: StoreModel): Box<SearchEntity> {
    return  model.store.boxFor(SearchEntity::class.java)
}

/**
 * StoreModel query ConversationEntity
 */
 fun queryConversation(model: StoreModel, conversationKey: String): ConversationEntity? {
  return model.store.queryConversation(conversationKey)
}

/**
 * StoreModel query MessageEntity
 */
fun queryMessage(model: StoreModel, messageId: Long): MessageEntity? {
  return model.store.queryMessage(messageId)
}

fun BoxStore.queryConversation(conversationKey: String): ConversationEntity? {
 // Only the first match is returned, so any further conversations with the same key are ignored.
 return  boxFor(ConversationEntity::class.java).query().equal(ConversationEntity_.conversationKey, conversationKey).build().findFirst()
}


fun BoxStore.queryMessage(messageId: Long): MessageEntity? {
 return  boxFor(MessageEntity::class.java).query().equal(MessageEntity_.messageId, messageId).build().findFirst()
}

fun <T> containsSameElements(first: List<T>, second: List<T>): Boolean {
    return when {
        first.isEmpty() && second.isEmpty() -> true
        first.size != second.size -> false
        else -> {
            // Membership is checked in both directions, so order is ignored but counts are not:
            // [a, a, b] and [a, b, b] have equal sizes and every element appears in the other
            // list, so the result is true.
            val firstMissing = first.firstOrNull { !second.contains(it) }
            val secondMissing = second.firstOrNull { !first.contains(it) }
            firstMissing == null && secondMissing == null
        }
    }
}
