/*
 * Pages through the stored conversation list, turning each conversation's raw JSON into its
 * contact user and returning pages of up to pageCount users. The helper and its one PageIterator
 * share the index cursor, so next or hasNext called on either acts on the same position. Family
 * conversations, entries that fail to parse and official users are skipped, so a page can be
 * shorter than pageCount, or empty while earlier pages were full.
 */
package app.conversation

import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.util.getGson
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.common.plugin.model.UserModel
import io.objectbox.query.LazyList
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils

class ConversationUserHelper private constructor(
    private val lazyList: LazyList<ConversationEntity>,
    private val pageCount: Int) {

    companion object {

        fun create(pageCount: Int): ConversationUserHelper? {
            return ImCenter.loadConversationList().let {
                // The elvis return exits create itself, so no helper is built when ImCenter gives
                // no list.
                ConversationUserHelper(it ?: return null, pageCount)
            }
        }

    }

    private var index = 0
    /**
     * Size is read once, so entries added to the list later are not paged.
     */
    private val size = lazyList.size

    val iterator = PageIterator()

    fun next(): List<UserModel?> {
        return iterator.next()
    }

    fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    inner class PageIterator: Iterator<List<UserModel?>> {
        override fun hasNext(): Boolean {
            return index < size
        }

        override fun next(): List<UserModel?> {
            val userList = mutableListOf<UserModel?>()
            // The loop stops when the page is full or the list ends; with pageCount 0 nothing is
            // read and index never moves.
            while (userList.size != pageCount && index < size) {
                // Index advances before the skip checks, so a skipped entry is never visited
                // again.
                val conversationEntity = lazyList[index++]
                if (conversationEntity.conversationKey == "family") {
                    //跳过 - 排除家族会话
                    continue
                }
                val rawString = conversationEntity.rawString
                val conversationBean = try {
                    getGson().fromJson(rawString, ConversationBean::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) Logger.d(e.toString())
                    null
                }
                val user = conversationBean?.contactUser
                user?.takeUnless { it.isOfficial }?.let { userList.add(it) }
            }
            return userList
        }
    }

}
