/*
 * Per-page view model for a voice card feed fragment that coordinates with a parent
 * VoiceCardFeedViewModel shared across pages. On creation it registers the fragment's refresh
 * callback with the parent and derives canPlay from the parent's showingIndex. Play-state changes
 * and feed requests go through the parent, and a loaded feed's gender and timbre are passed back
 * as filter attributes. Kotlin runs initializers in declaration order, so refreshSelf and
 * parentViewModel must stay above the init blocks. onCleared undoes both the registration and the
 * forever observer.
 */
package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.v1.VoiceCardFeedService
import com.galleza.lovemeet.VoiceCardFeedItemFragment
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.bean.VoiceCardFeedFeedBean
import com.galleza.lovemeet.util.parentFragmentViewModel
import com.galleza.lovemeet.util.reqViewModel
import network.client.ApiResponse

class VoiceCardFeedItemViewModel constructor(
    val fragment: VoiceCardFeedItemFragment
) : BaseViewModel() {
    /**
     * Stored once so the same value is passed to both addRefresh and removeRefresh.
     */
    val refreshSelf = fragment::refreshSelf

    // The parent view model must already exist; this factory only signals that it was never created.
    private val parentViewModel: VoiceCardFeedViewModel by parentFragmentViewModel(
        VoiceCardFeedViewModel::class,
        fragment
    ) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    init {
        parentViewModel.addRefresh(refreshSelf)
    }

    /**
     * Recomputed each time showingIndex emits, and false whenever the app is in the background,
     * even for the page being shown.
     */
    val canPlay: LiveData<Boolean> = Transformations.map(parentViewModel.showingIndex) {
        parentViewModel.canPlay(fragment.pageIndex) && !AppStateComponent.isBackground()
    }

    // Observes canPlay forever so its mapped value stays up to date.
    private val nothingObserver = NothingObserver
    private object NothingObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
        }
    }

    init {
        canPlay.observeForever(nothingObserver)
    }

    fun changePlayState(state: VoiceCardFeedViewModel.PlayState) {
        parentViewModel.postCardState(
            fragment.pageIndex,
            state,
            fragment::bindPlayCard
        )
    }

    fun getFeed(
        success: (List<VoiceCardFeedBean>) -> Unit,
        fail: (ApiResponse<VoiceCardFeedFeedBean>) -> Unit = {},
        reqBack: (ApiResponse<VoiceCardFeedFeedBean>) -> Unit
    ) {
        // The complete callback may receive null, and reqBack runs only for a non-null response.
        reqViewModel(VoiceCardFeedService::class.java, {
            it.getHomepageRecommend(fragment.pageIndex)
        }, { result ->
            val bean = result.data
            // Null data gives an empty list, and a missing bean or field sends -1 as that filter
            // attribute.
            success(bean?.voiceFeeds ?: emptyList())
            parentViewModel.setFilterAttr(
                bean?.gender ?: -1,
                bean?.timbre ?: -1
            )
        }, fail, complete = { it?.let(reqBack) })
    }

    /**
     * Reads false until canPlay has computed its first value.
     */
    fun isShowingPage() = canPlay.value ?: false

    override fun onCleared() {
        super.onCleared()
        // Unregisters the callback so the parent no longer calls into this fragment after it is
        // cleared.
        parentViewModel.removeRefresh(refreshSelf)
        canPlay.removeObserver(nothingObserver)
    }
}
