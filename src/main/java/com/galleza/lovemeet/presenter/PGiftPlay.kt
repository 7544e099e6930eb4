/*
 * Plays queued gift animations one at a time through a SpineControlView. Pushed gifts are placed
 * in a list ordered by priority, with a per-priority counter array that tracks where each priority
 * group ends. Playback is started when a gift arrives while idle and then chains itself: each
 * animation's completion callback pops the next gift, until the queue is empty. Queue and counter
 * changes run inside MainScope coroutines, so they happen on the main dispatcher.
 */
package com.galleza.lovemeet.presenter

import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.contract.GiftPlayPresent
import com.galleza.lovemeet.view.SpineControlView
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class PGiftPlay(private val spineView: SpineControlView) : GiftPlayPresent {

    /**
     * Set true by startPlay and false only by stopPlay, which runs when the queue is found empty
     * or on release; giftPlayPush uses it to avoid starting a second chain.
     */
    var playing = false
        private set

    private val playQueue = ArrayList<GiftBean>()
    /**
     * Counts of queued entries for each priority value; because the queue stays sorted, these
     * counts mark where each priority group ends.
     */
    private val priorityArray = IntArray(2) { 0 }

    private var playJob: Job? = null

    init {
        // Each finished animation triggers the next pop, which is what keeps playback going.
        spineView.completeLis = { startPlay() }
    }


    private fun startPlay() {
        Logger.info(makeLogMsg("giftPlay startPlay"))
        playing = true
        playJob = MainScope().launch {
            if (playQueue.isEmpty()) {
                stopPlay()
            } else {
                val gift = popGift()
                Logger.info(makeLogMsg("giftPlay playGift gift: $gift"))
                when (getGiftType(gift)) {
                    GiftPlayType.NORMAL -> {
                        playNormalGift(gift)
                    }
                    GiftPlayType.MAX -> {
                    }
                }
            }
        }
    }

    fun stopPlay() {
        Logger.info(makeLogMsg("giftPlay stopPlay"))
        playing = false
    }

    override fun giftPlayPush(gift: GiftBean) {
        Logger.info(makeLogMsg("giftPlay gift: $gift"))
        MainScope().launch {
            pushGift(gift, getPriority(gift))
            GiftResourceManager.instance.hasRes(gift.giftResId)
            if (!playing) {
                startPlay()
            }
        }
    }

    override fun release() {
        Logger.info(makeLogMsg("giftPlay release"))
        stopPlay()
        playJob?.cancel()
        MainScope().launch {
            priorityArray[0] = 0
            priorityArray[1] = 0
            playQueue.clear()
        }
        spineView.release()
    }

    override fun cleanQueue() {
        Logger.info(makeLogMsg("giftPlay cleanQueue"))
        MainScope().launch {
            priorityArray[0] = 0
            priorityArray[1] = 0
            playQueue.clear()
        }
    }

    private fun getPriority(bean: GiftBean): Int {
        return getGiftType(bean).ordinal
    }

    private fun popGift(): GiftBean {
        val gift = playQueue[0]
        // A gift with num 3 stays at the head and is returned three times, and is removed only on
        // the last pass.
        if (gift.num == 1) {
            // The head always belongs to the lowest-numbered non-empty priority group, so that
            // group's counter is the one to decrement.
            val index = priorityArray.withIndex().first { it.value > 0 }.index
            priorityArray[index] -= 1
            playQueue.removeAt(0)
        } else {
            gift.num = gift.num - 1
        }
        return gift
    }

    private suspend fun playNormalGift(gift: GiftBean) {
        Logger.info(makeLogMsg("giftPlay playNormalGift start"))
        // A resource lookup that takes longer than 10 seconds yields null and is skipped like a
        // missing resource.
        val mediaPath = withTimeoutOrNull(10_000) {
            GiftResourceManager.instance.getRes(gift.giftResId)
        }?.absolutePath
        Logger.info(makeLogMsg("mediaPath: $mediaPath"))
        // No playable resource: move on to the next queued gift
        if (mediaPath.isNullOrBlank()) {
            startPlay()
        } else {
            spineView.playSpine(mediaPath)
        }
    }

    private fun pushGift(gift: GiftBean, priority: Int) {
        // Insert after every queued gift whose priority is not higher than this one
        val index = when {
            priority < 0 -> 0
            else -> {
                var tempIndex = 0
                // With counts [2, 1], priority 0 gives index 2 and priority 1 gives index 3, the
                // end of the queue.
                0.until(priority + 1).forEach {
                    tempIndex += priorityArray[it]
                }
                tempIndex
            }
        }

        if (index <= playQueue.size) {
            playQueue.add(index, gift)
            priorityArray[priority] += 1
        } else {
            playQueue.add(gift)
            priorityArray[1] += 1
        }
    }

    // 其他判断准则
    private fun getGiftType(gift: GiftBean): GiftPlayType {
        val giftId = gift.id

        return GiftPlayType.NORMAL
    }

}
