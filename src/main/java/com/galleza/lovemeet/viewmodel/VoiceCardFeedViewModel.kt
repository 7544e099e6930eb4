/*
 * Coordinates one shared voice-card player across feed tabs and holds the feed's gender and timbre
 * filter. Tabs post a tab id, a play state and a bind action through postCardState into a subject;
 * a filter admits PAUSE and STOP only from the tab that last bound the player, and PLAY or
 * BIND_NOT_PLAY only from the showing tab. Accepted events bind, play, pause or stop the holder
 * and record the owning tab. Changing the filter can run the registered refresh callbacks.
 */
package com.galleza.lovemeet.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.viewmodel.ViewModelHelper
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger as LogUtil
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.model.RelationshipViewModel
import com.galleza.lovemeet.voicecard.CardPlayHolder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.subjects.PublishSubject

class VoiceCardFeedViewModel(fragment: Fragment) : BaseViewModel() {

  val likeViewModel: RelationshipViewModel by lazy { ViewModelHelper.factoryForApplication(GlobalContext.application).get(RelationshipViewModel::class.java) }

  private var playTabId = 0
  var filterGender = -1; private set
  var filterTimbre = -1; private set
  val showingIndex = MutableLiveData<Int>()
  private val refreshChildList = ArrayList<() -> Unit>()

  private val cardMediaPipeline = PublishSubject.create<Triple<Int, PlayState, ((CardPlayHolder) -> Unit)?>>()

  private val cardPlayHolder = CardPlayHolder()

  private fun refreshChild(){
    refreshChildList.forEach {
      it.invoke()
    }
  }

  fun setFilterAttr(gender: Int = -1, timbre: Int = -1, needRefresh: Boolean = false) {
    // The flag is computed from the old values before apply overwrites them, so the new values are
    // stored even when nothing changed.
    val refresh = (filterGender != gender || filterTimbre != timbre).apply { 
      filterGender = gender
      filterTimbre = timbre
    }
    if(refresh && needRefresh) refreshChild()
  }
  
  init {
    cardMediaPipeline.asObservable()
      .filter { (tabId, state) ->
        when (state) {
          PlayState.PAUSE, PlayState.STOP -> tabId == playTabId // 仅仅暂停和停止时，只有自己正在播放时可以暂停或停止
          PlayState.BIND_NOT_PLAY,
          PlayState.PLAY -> canPlay(tabId)
        }
      }
      .onBackpressureBuffer()
      .doOnNext { (tabId, state, bindCardAction ) ->
        LogUtil.log(makeLogMsg("timeline next tabId: $tabId state: $state"))
        when (state) {
          PlayState.PLAY -> {
            bindCardAction?.invoke(cardPlayHolder)
            cardPlayHolder.play()
            // Records the owning tab so that later PAUSE or STOP posts from other tabs are dropped
            // by the filter.
            playTabId = tabId
          }
          PlayState.BIND_NOT_PLAY->{
            bindCardAction?.invoke(cardPlayHolder)
            playTabId = tabId
          }
          PlayState.PAUSE -> cardPlayHolder.pause()
          PlayState.STOP -> {
            cardPlayHolder.stop()
            cardPlayHolder.release()
          }
        }
      }
      .subscribe(DefaultSubscriber("timeline play error"))
  }

  fun addRefresh(voiceCardFeedRefresh: () -> Unit) {
    refreshChildList.add(voiceCardFeedRefresh)
  } 
  
  /**
   * A null showingIndex counts as tab 0, and the tab id is compared against the whole stored
   * value, including any CAN_PLAY bit.
   */
  fun canPlay(tabId: Int) = tabId == (showingIndex.value ?: 0)

  fun postCardState(tabId: Int, state: PlayState, bindCardAction: ((CardPlayHolder) -> Unit)) {
    cardMediaPipeline.onNext(Triple(tabId, state, bindCardAction))
  }

  /**
   * Stops the player directly, without passing through the tab filter.
   */
  fun releasePlayHolder() {
    cardPlayHolder.stop()
    cardPlayHolder.release()
  }

  fun removeRefresh(voiceCardFeedRefresh: () -> Unit) {
    refreshChildList.remove(voiceCardFeedRefresh)
  }

  fun setShowingIndex(i: Int) {
    // The infix calls run left to right: old CAN_PLAY|3 with i=5 gives CAN_PLAY|5, and old 3 gives
    // 5.
    showingIndex.value = (showingIndex.value ?: 0) and CAN_PLAY or i
  }

  companion object {
    // 是否可以进行声卡播放
    const val CAN_PLAY = 1 shl 30
  }

  enum class PlayState {
    PLAY, // 播放
    BIND_NOT_PLAY, // 绑定但不播放
    PAUSE, // 暂停
    STOP; // 停止(同时释放资源)

    /**
     * Uses declaration order, so PLAY isAtLeast PAUSE is true and STOP isAtLeast PLAY is false.
     */
    infix fun isAtLeast(state: PlayState) = this <= state
  }
}
