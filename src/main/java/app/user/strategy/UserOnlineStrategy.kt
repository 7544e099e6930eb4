/*
 * Keeps each user's online status fresh by polling the server while the app is in the foreground
 * and writing each result to the repository. observer streams repository entities for one uid.
 * Subscribing calls execute, which raises a per-uid reference count and starts polling only when
 * none is running for the key. An error or unsubscribe calls suspend, which lowers that count and
 * stops polling only once it reaches zero.
 */
package app.user.strategy

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserOnlineEntity
import com.galleza.lovemeet.repository.user.UserOnlineRepository
import com.galleza.lovemeet.repository.user.strategy.OnlineParam
import com.galleza.lovemeet.repository.user.strategy.OnlineResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func0
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class UserOnlineStrategy(
  private val repository: UserOnlineRepository
) : ObjectboxStrategy<UserOnlineEntity>() {

  // 引用计数未归零时不挂起
  override fun suspend(key: Int) {
    // A uid with no counter yields 0 and is suspended directly. For example, two observers of uid
    // 5 give a count of 2: the first release leaves 1 and returns, and the second reaches 0 and
    // suspends.
    val remaining = refCounts[key]?.decrementAndGet() ?: 0
    if (remaining > 0) return
    super.suspend(key)
  }

  @SuppressLint("UseSparseArrays")
  private val refCounts = SparseArray<AtomicInteger>()

  // 请求在线状态并写入仓库
  private fun fetchStatus(uid: Int) {
    HttpRequestManager
      .get(
        OnlineParam().apply { this.id = uid.toInt() },
        ApiResponse(OnlineResponse::class.java),
        null,
        0.toByte()
      )
      .subscribeOn(Schedulers.io())
      .doOnNext(Action1<ApiResponse<OnlineResponse>> {
        // On failure nothing is stored, and the error is logged against the uid with the server
        // message or a fixed fallback.
        if (it.isSuccess && it.body != null) {
          // The response data is not tagged with a uid, so the requested uid is set before
          // storing; observer filters on it.
          repository.add(it.body!!.data.toEntity().apply {
            this.uid = uid
          })
        } else {
          repository.logError(uid, 0x00_01_01_00, it.message ?: "网络不稳定，请重试")
        }
      }).subscribe(DefaultSubscriber("Request online internal status error.$uid"))
  }

  override fun execute(uid: Int, key: Int): Boolean {
    val count = refCounts[uid] ?: AtomicInteger().also { refCounts.put(uid, it) }
    val incrementAndGet = count.incrementAndGet()
    if (!super.isSubscribed(key) || incrementAndGet <= 0) {
      // Ticks at once and then every 60 000 ms, so status is fetched immediately and refreshed
      // each minute until the watched subscription is suspended.
      val subscription = Observable
        .interval(0L, 60_000L, TimeUnit.MILLISECONDS, Schedulers.computation())
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnNext(Action1<Long> {
          // 仅在前台允许获取在线状态
          if (!AppStateComponent.isBackground()) fetchStatus(uid)
        })
        .subscribe(DefaultSubscriber("Request online status error.$uid"))
      super.watch(key, subscription)
    }
    return true
  }

  override fun observer(uid: Int, args: Bundle): Observable<UserOnlineEntity> {
    return if (uid <= 0) Observable
      .error(Throwable("observer uid must not <= 0.$uid"))
    else Observable.defer(Func0<Observable<UserOnlineEntity>> {
      // Created inside defer, once per subscriber, so suspend runs at most once per subscription
      // even if both the error and unsubscribe callbacks fire.
      val released = AtomicBoolean()
      repository
        .observer()
        .filter(Func1<UserOnlineEntity, Boolean> { it.uid == uid })
        .doOnSubscribe(Action0 { execute(uid) })
        .doOnError(Action1<Throwable> { if (released.compareAndSet(false, true)) suspend(uid) })
        .doOnUnsubscribe(Action0 { if (released.compareAndSet(false, true)) suspend(uid) })
    })
  }

  companion object
}
