/*
 * Keeps one user's timeline in the local repository in step with the network feed. observer gives
 * the repository's stream filtered to one uid. Subscribing starts execute, and an error or
 * unsubscribe calls suspend for that uid. execute fetches the feed in two requests on the IO
 * helper: one post to learn the total, then the rest, and passes the built entities to
 * repository.timeline. A failed request is reported to the repository as NET_ERROR, not to the
 * caller.
 */
package com.galleza.lovemeet.repository.user.strategy

import android.os.Bundle
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostFeedListBean
import com.galleza.lovemeet.http.ApiPostList
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.user.UserTimelineRepository
import com.galleza.lovemeet.repository.utils.runOnIO
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import rx.Observable

class UserTimelineStrategy(private val repository: UserTimelineRepository) :
    ObjectboxStrategy<UserTimelineEntity>() {


    override fun observer(uid: Int, args: Bundle): Observable<UserTimelineEntity> {
        // A uid of zero or less fails the stream at once, so no fetch starts.
        return if (uid <= 0) {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        } else repository.observer()
            .filter { it.uid == uid }
            .doOnSubscribe {
                execute(uid)
            }
            .doOnError {
                suspend(uid)
            }
            .doOnUnsubscribe {
                suspend(uid)
            }
    }

    /**
     * Returns true straight away, because the fetch and the store finish later on the IO helper,
     * so true says nothing about success.
     */
    override fun execute(uid: Int, key: Int): Boolean {
        // Fetch the newest post first to learn the total count, then load the remaining older posts.
        runOnIO {
            reqData(uid, 0, 1) {
                runOnIO {
                    val netCount = it.data?.allPostCount ?: 0
                    val firstData = it.data?.list?.firstOrNull()?.post
                    if (firstData != null) {
                        // When allPostCount is 1, or missing and so counted as 0, only the single
                        // fetched post is stored.
                        if (netCount <= 1) {
                            repository.timeline(uid, listOf(firstData.toEntity().also {
                                it.uid = uid
                            }))
                        } else {
                            // With allPostCount 5, this asks for 4 more posts, passing the newest
                            // post's createTime as the time. It then stores the newest post plus
                            // those 4, each tagged with uid.
                            loadData(uid, firstData.createTime, netCount - 1) {
                                runOnIO {
                                    val allList =
                                        ArrayList<TimelinePostBean>().apply { add(firstData); addAll(it) }
                                            .map {
                                                it.toEntity().also { it.uid = uid }
                                            }
                                    repository.timeline(uid, allList)
                                }
                            }
                        }
                        // Leaves the inner runOnIO block, so the removal below runs only when the
                        // feed had no post.
                        return@runOnIO
                    }
                    // An empty feed clears any stored timeline for this uid.
                    if (firstData == null) {
                        repository.remove(uid)
                    }
                }
            }

        }
        return true
    }

    private fun loadData(
        uid: Int,
        createTime: Long,
        count: Int,
        add2Db: (List<TimelinePostBean>) -> Unit
    ) {
        reqData(uid, createTime, count) {
            // A missing list becomes empty, so the callback still runs and stores just the first
            // post.
            add2Db(it.data?.list?.map { it.post } ?: emptyList())
        }
    }

    private fun reqData(
        uid: Int,
        time: Long,
        count: Int,
        success: (BaseModel<ApiPostList>) -> Unit
    ) {
        RetrofitManager.request(
            TimelineService::class.java,
            {
                ApiPostFeedListBean(uid, time, count)
                    .let { bean -> it.postFeedList(bean) }
            },
            success,
            fail = {
                runOnIO {
                    repository.error(uid, UserTimelineRepository.ErrorState.NET_ERROR)
                }
            }
        )
    }
}
