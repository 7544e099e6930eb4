/*
 * Holds the user's voice-card list as LiveData and runs the server calls that read, reorder,
 * recommend and delete cards. Loading fetches the list and posts it, and reordering reloads it on
 * both success and failure. Recommend and delete each return a new LiveData that gets the raw
 * server response, and a successful delete also removes the cards from the shared list in place.
 */
package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.user.data.changeVoiceCardPos
import app.user.data.deleteVoiceCard
import app.user.data.getVoiceCard as getOwnVoiceCard
import app.user.data.setRecommendVoiceCard
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.VoiceCardBean
import com.galleza.lovemeet.http.PosListData
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.util.toJson
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import network.client.ApiResponse as RspInkeDefault
import rx.functions.Action1
import rx.functions.Func1

class VoiceCardViewModel : BaseViewModel() {
    /**
     * Shared by every screen on this ViewModel; reset sets it to null.
     */
    private val voiceCardList = MutableLiveData<MutableList<VoiceCardBean>>()


    fun getVoiceCardList(): MutableLiveData<MutableList<VoiceCardBean>> {
        return voiceCardList
    }


    fun loadVoiceCard() {
        observeResult(getOwnVoiceCard()) {
            val oldList: List<VoiceCardBean>? = voiceCardList.value
            val newList = it.data.voices
            // Posts only when nothing is loaded yet or the fetched list differs, so observers are
            // not woken by an identical reload.
            if (oldList.isNullOrEmpty() || voiceCardList.value != newList) {
                voiceCardList.postValue(newList)
            }
        }
    }


    /**
     * A failed request reports true, so a network error reads as having a voice card.
     */
    fun checkHasVoiceCard(): LiveData<Boolean> = Transformations.map(getOwnVoiceCard()) {
        if (it.isSuccess) {
            it.data.voices.isNotEmpty()
        } else {
            true
        }
    }


    fun reset() {
        // Uses setValue, not postValue, so this must run on the main thread.
        voiceCardList.value = null
    }

    override fun onCleared() {
        super.onCleared()
        reset()
    }

    fun changeVoiceCardsPos(voiceCardList: List<PosListData>) {
        // The parameter shadows the field, which is why the error branch qualifies it with
        // this@VoiceCardViewModel.
        changeVoiceCardPos(voiceCardList).subscribe(Action1 {
            loadVoiceCard()
        }, Action1 {
            PosChangeErrorHandler(voiceCardList).call(it)
            // Reload the server order so the list does not keep the unsaved order.
            observeResult(getOwnVoiceCard()) { result ->
                this@VoiceCardViewModel.voiceCardList.postValue(result.data.voices)
            }
        })
    }

    fun setRecommend(cardId: Int) : MutableLiveData<RspInkeDefault<BaseModel>> {
        val target = MutableLiveData<RspInkeDefault<BaseModel>>()
        // Every response, successful or not, goes to target; callers check isSuccess themselves.
        setRecommendVoiceCard(cardId)
                .doOnNext(ResultForwardingAction(target))
                .subscribe(DefaultSubscriber("recommend voice card error.$cardId"))

        return target
    }

    fun deleteVoiceCards(deleteList: List<Int>) : MutableLiveData<RspInkeDefault<BaseModel>> {
        val target = MutableLiveData<RspInkeDefault<BaseModel>>()
        // The filter gives each response to target, and only successful ones reach the list
        // update.
        deleteVoiceCard(deleteList)
                .filter(ResultForwardingFilter(target))
                .map(BaseModelExtractor)
                .doOnNext {
                    val liveData = getVoiceCardList()
                    // The list is changed in place and then assigned back to notify observers: ids
                    // [1,2,3] with deleteList [2] become [1,3]. A null list stays null.
                    liveData.value = getVoiceCardList().value?.also {
                        val beanMark = ArrayList<VoiceCardBean>()
                        it.forEach { bean ->
                            if (deleteList.contains(bean.id)) {
                                beanMark.add(bean)
                            }
                        }
                        // Matches are gathered first and then removed, so the list is not changed
                        // while forEach walks it.
                        it.removeAll(beanMark)
                    }
                }
                .subscribe(DefaultSubscriber("delete voice card error.${deleteList.toJson()}"))
        return target
    }

    private class ResultForwardingAction(private val target: MutableLiveData<RspInkeDefault<BaseModel>>) : Action1<RspInkeDefault<BaseModel>> {
        override fun call(t: RspInkeDefault<BaseModel>) {
            target.value = t
        }
    }

    private class ResultForwardingFilter(private val target: MutableLiveData<RspInkeDefault<BaseModel>>) : Func1<RspInkeDefault<BaseModel>, Boolean> {
        override fun call(t: RspInkeDefault<BaseModel>): Boolean {
            target.value = t
            return t.isSuccess
        }
    }

    private object BaseModelExtractor : Func1<RspInkeDefault<BaseModel>, BaseModel> {
        override fun call(t: RspInkeDefault<BaseModel>): BaseModel {
            // The non-null assertion throws if a successful response carries no result.
            return t.getResult()!!
        }
    }

    private class PosChangeErrorHandler(private val list: List<PosListData>) : Action1<Throwable> {
        override fun call(t: Throwable) {
            val message = "Change voice pos error. ${list.toJson()}"
            Logger.error(t, message)
        }
    }
}
