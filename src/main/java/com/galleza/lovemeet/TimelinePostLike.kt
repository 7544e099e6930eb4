package com.galleza.lovemeet

import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import io.reactivex.Observable

/** A value and whether it is the local one ([Cache]) or the server's answer ([Remote]). */
class BoxWrapper<T>(val data: T, val requestType: Int) {
    companion object {
        const val Cache = 0
        const val Remote = 1
    }
}

/**
 * Likes the post, or takes the like back when it is liked: the count and status change at once
 * ([BoxWrapper.Cache]), then again once the server agreed ([BoxWrapper.Remote]); a refusal puts
 * them back and ends with an error.
 */
fun TimelinePostBean.like(): Observable<BoxWrapper<TimelinePostBean>> = Observable.create { emitter ->
    val liked = likeStatus == 1
    fun set(like: Boolean) {
        likeStatus = if (like) 1 else 0
        likeCount += if (like) 1 else -1
    }
    set(!liked)
    emitter.onNext(BoxWrapper(this, BoxWrapper.Cache))
    val bean = ApiPostBean(postId, uid)
    RetrofitManager.request(TimelineService::class.java, { if (liked) it.unlikePost(bean) else it.likePost(bean) },
        success = {
            emitter.onNext(BoxWrapper(this, BoxWrapper.Remote))
            emitter.onComplete()
        }, fail = {
            set(liked)
            emitter.onError(Exception(it.message))
        }, errorHandler = {
            set(liked)
            emitter.onError(it)
        })
}

/** The author's nick and portrait, as the stored profile has them. */
val TimelinePostBean.nick: String get() = UserModelRepositoryGlue.get(uid).getUser()?.nick.orEmpty()
val TimelinePostBean.portrait: String get() = UserModelRepositoryGlue.get(uid).getUser()?.portrait.orEmpty()
