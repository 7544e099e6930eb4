/*
 * Contract for watching a conversation's messages as LiveData and saving search entities in bulk.
 */
package message.store

import androidx.lifecycle.LiveData
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity

interface MessageRepository {
    fun observeMessages(conversationKey: String): LiveData<List<MessageEntity>>

    fun saveSearches(vararg message: SearchEntity)
}
