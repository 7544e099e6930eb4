/*
 * Bundles timeline entities with an error state from UserTimelineRepository, passing state and
 * error on to EntityWrapper.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserTimelineEntity

@Keep
class UserTimelineWrapper(val timelines: List<UserTimelineEntity> = listOf(), private val errorState: UserTimelineRepository.ErrorState = UserTimelineRepository.ErrorState.NORMAL, state: Int = 0, error: String = "") :
    EntityWrapper(state, error) {
    /**
     * Reads errorState only, so an empty timelines list alone does not make this true.
     */
    fun isEmpty() = errorState == UserTimelineRepository.ErrorState.EMPTY
    fun isNetError() = errorState == UserTimelineRepository.ErrorState.NET_ERROR
}
