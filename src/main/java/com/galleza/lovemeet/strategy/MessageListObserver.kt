package com.galleza.lovemeet.strategy

import androidx.lifecycle.Observer
import com.galleza.lovemeet.bean.MessageBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers

class MessageListObserver constructor(private val strategy: MessageStrategy) : Observer<List<MessageBean>?> {

    /** One list at a time, in the order they came, so an older list is never published last. */
    private val serial = Dispatchers.Default.limitedParallelism(1)

    /**
     * A null list is ignored and nothing is published for it.
     */
    override fun onChanged(messageList: List<MessageBean>?) {
        if (messageList != null) GlobalScope.launch(serial) {
            val addTipsList = mutableListOf<Pair<Int, MessageBean>>()

            // Local messages are deduplicated, then ordered by updateTime. The head of this list
            // is the next one that can be interleaved.
            val localList = LinkedList(strategy.localMessageList.toList()
                .toSet().sortedWith(ByUpdateTimeComparator()))
            var localMessage: MessageBean? = localList.poll()

            // createTime of the previous message, carried through the whole merged list
            var lastCreateTime = 0
            val messageListWithHeader = messageList
                .filter { !it.isDel }
                .sortedWith(BySortKeyComparator())
                .mapIndexed { index, message ->
                    val listIndex = index
                    localMessage.let {
                        // Local messages go before each remote message while their createTime
                        // lies strictly between the previous createTime and this message's.
                        var local = it
                        while(local != null && local.createTime > lastCreateTime && local.createTime < message.createTime) {
                            addTipsList.add(Pair(listIndex, local))
                            lastCreateTime = local.createTime
                            localMessage = localList.poll()
                            local = localMessage
                        }
                        // The header shows when the gap is over 300. A local message at 600
                        // followed by one at 1000 gives no header.
                        message.headerFlag = message.createTime - lastCreateTime > 5 * 60
                        lastCreateTime = message.createTime
                    }

                    message
                }.toMutableList()

            val leftMessage = localMessage
            leftMessage?.let {
                // The unconsumed head goes back to the front, so it is appended first.
                localList.push(leftMessage)
            }

            if(localList.isNotEmpty()) {
                localList.forEach {
                    it.headerFlag = it.createTime -
                            lastCreateTime > 5 * 60
                    lastCreateTime = it.createTime
                }
                messageListWithHeader.addAll(localList)
            }

            // Insert from the back so the recorded positions stay valid
            if(addTipsList.isNotEmpty()) {
                // Tips at 0 and 2 over [A,B,C]: inserting at 2 gives [A,B,t,C], then at 0 gives
                // [t,A,B,t,C].
                addTipsList.reversed().forEach {
                    messageListWithHeader.add(it.first, it.second)
                }
            }

            launch(Dispatchers.Main) {
                strategy.messages.postValue(messageListWithHeader)
            }
        }
    }
}
