/*
 * Tests the IM repository's storage of conversations and messages under Robolectric. Each test
 * gets a repository with a different first number (11, 12, 13) and "1". It builds entities through
 * the message and conversation helpers, and calls settle after writes so that work queued on the
 * repository's dispatcher and the main looper has run before any assert. The tests cover storage
 * with live observation, updates by the same key or message id, and removal.
 */
package app.repo

import androidx.lifecycle.Observer
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class ImRepositoryTest {

    private val context = RuntimeEnvironment.getApplication()

    // The actions run on the one IM thread, in order: an empty task after them waits for them.
    private fun settle() {
        runBlocking { withContext(ImRepository.dispatcher) {} }
        // The main looper is then idled so that anything the IM work posted to the main thread,
        // such as observer updates, is delivered.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun message(messageId: Long, text: String) = MessageEntity().apply {
        this.messageId = messageId
        // The sort key equals the id, so sorting by messageSortKey lists messages in id order.
        this.messageSortKey = messageId
        this.rawString = text
    }

    private fun conversation(key: String, sortKey: Long, vararg messages: MessageEntity) = ConversationEntity().apply {
        conversationKey = key
        conversationSortKey = sortKey
        this.messages.addAll(messages)
        // lastMessage points at the last message given, or null when none are given, as with
        // conversation("a", 5).
        lastMessage.target = messages.lastOrNull()
    }

    @Test
    fun conversationsAndTheirMessagesAreStoredAndObserved() {
        val repository = ImRepository.getInstance(context, 11, "1")
        val live = repository.conversationsLive()
        val seen = mutableListOf<List<String>>()
        live.observeForever(Observer { seen.add(it.map { c -> c.conversationKey }) })

        // b is passed before a, so the order a then b checked below comes from the repository, not
        // from the call.
        repository.putConversations(conversation("b", 2, message(21, "hi b")), conversation("a", 1, message(11, "hi"), message(12, "there")))
        settle()

        assertEquals(listOf("a", "b"), repository.conversations().map { it.conversationKey })
        assertEquals(listOf("a", "b"), seen.last())
        val a = repository.findConversations("a").single()
        // Messages are sorted here because their stored order is not part of what is asserted.
        assertEquals(listOf("hi", "there"), a.messages.sortedBy { it.messageSortKey }.map { it.rawString })
        assertEquals("there", a.lastMessage.target?.rawString)
        var messages: List<MessageEntity>? = null
        repository.observeMessages("a").observeForever { messages = it }
        settle()
        assertEquals(listOf(11L, 12L), messages?.map { it.messageId }?.sorted())
    }

    @Test
    fun sameKeysAndMessageIdsUpdateTheirRows() {
        val repository = ImRepository.getInstance(context, 12, "1")
        repository.putConversations(conversation("a", 1, message(11, "hi"), message(12, "yo")))
        settle()
        // The same key a with no messages updates the sort key to 5; the asserts below expect a's
        // two messages to be kept.
        repository.putConversations(conversation("a", 5))
        // Message 11 is updated in place under a; message 14 belongs to no conversation and is
        // stored on its own.
        repository.putMessages(message(11, "edited"), message(14, "loose"))
        settle()

        val a = repository.findConversations("a").single()
        assertEquals(5L, a.conversationSortKey)
        assertEquals(listOf("edited", "yo"), a.messages.sortedBy { it.messageSortKey }.map { it.rawString })
        assertEquals("loose", repository.getMessage(14)?.rawString)
        // The lazy list holds just one conversation, so writing key a again did not add a second
        // row.
        assertEquals(listOf("a"), repository.conversationLazy().map { it.conversationKey })
    }

    @Test
    fun removingAConversationRemovesItsMessagesOnly() {
        val repository = ImRepository.getInstance(context, 13, "1")
        repository.putConversations(conversation("a", 1, message(11, "hi")), conversation("b", 2, message(21, "yo")))
        settle()

        repository.removeConversation("a")
        // An absent conversation key and an absent message id are both expected to pass without
        // error.
        repository.removeConversation("missing")
        repository.removeMessage(404)
        settle()

        assertEquals(listOf("b"), repository.conversations().map { it.conversationKey })
        assertNull(repository.getMessage(11))
        assertEquals("yo", repository.getMessage(21)?.rawString)

        // clearMessages empties b's messages but keeps b itself, as the count of 1 below shows.
        repository.clearMessages("b")
        settle()
        assertTrue(repository.findConversations("b").single().messages.isEmpty())
        assertEquals(1, repository.conversations().size)
    }
}
