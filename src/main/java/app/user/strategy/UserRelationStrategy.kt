/*
 * Builds the relationship record between the signed-in user and another user by fetching a
 * relation string and a greet flag from the server and storing them together. greet skips the
 * network when the stored record already shows a greet of 1. execute runs both requests once per
 * key and zips them into one entity. observer lets only the current user subscribe, filters
 * repository updates to the target passed as "other", and starts or suspends the fetch around the
 * subscription.
 */
package app.user.strategy

import android.os.Bundle
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserRelationEntity
import com.galleza.lovemeet.repository.user.UserRelationRepository
import com.galleza.lovemeet.repository.user.strategy.GreetParam
import com.galleza.lovemeet.repository.user.strategy.GreetResponse
import com.galleza.lovemeet.repository.user.strategy.RelationParam
import com.galleza.lovemeet.repository.user.strategy.RelationResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager
import network.client.ApiResponse
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers

class UserRelationStrategy(
  private val repository: UserRelationRepository
) : ObjectboxStrategy<UserRelationEntity>() {

  fun greet(uid: Int): Observable<Int> {
    // The stored record is looked up by owner id and the string "me:uid", for example "12:34" for
    // owner 12 and target 34.
    val entity = repository.findEntity(repository.me, "${repository.me}:$uid")
    return if (entity != null && entity.greet == 1)
      Observable.just(1)
    else HttpRequestManager
      .get(
        GreetParam().apply {
          this.peer_uid = uid
        },
        ApiResponse(GreetResponse::class.java),
        null,
        0.toByte()
      )
      .map {
        val data = it?.body
        // A failed or empty response maps to 0, the same value as not greeted.
        if (it.isSuccess && data != null) {
          data.data.has_greet
        } else 0
      }
  }

  fun relation(uid: Int): Observable<String> {
    return HttpRequestManager
      .get(RelationParam().apply {
        this.id = uid
      }, ApiResponse(RelationResponse::class.java), null, 0.toByte())
      .map {
        val data = it?.body
        if (it.isSuccess && data != null) {
          data.relation
        } else ""
      }
  }

  override fun execute(uid: Int, key: Int): Boolean {
    // One fetch per key; while one is still subscribed, nothing new starts.
    if (super.isSubscribed(key)) return true
    // zip emits once both requests deliver a value; if either fails, nothing is stored and the
    // subscriber receives the error.
    val subscription = Observable
      .zip(relation(uid), greet(uid), Func2<String, Int, Pair<String, Int>> { relation, greet ->
        Pair(relation, greet)
      })
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .doOnNext(Action1<Pair<String, Int>> {
        val entity = UserRelationEntity().apply {
          this.uid = repository.me
          this.targetId = uid
          // A blank relation is stored as the literal text "null", so the stored field is never
          // empty.
          this.relation = it.first.takeIf { it.isNotBlank() } ?: "null"
          this.greet = it.second
          this.unique = providerUnique()
        }
        // 与已存储的数据相同则不再写入
        if (repository.findEntity(entity.uid, entity.unique) == entity) return@Action1
        repository.add(entity)
      })
      .subscribe(DefaultSubscriber("Request relation error.${repository.me} <=> $uid"))
    super.watch(key, subscription)
    return true
  }

  override fun observer(uid: Int, args: Bundle): Observable<UserRelationEntity> {
    val fromId = UserManager.ins().uid
    // Only the signed-in user's own uid is accepted; any other uid, or a uid of 0 or less, fails
    // at once.
    if (uid <= 0 || uid != fromId) {
      return Observable
        .error(Throwable("observer uid error.$fromId <=> $uid"))
    }
    val other = args.getInt("other", 0)
    return if (other <= 0) Observable
      .error(Throwable("observer other must not <= 0.$other"))
    else repository
      .observer()
      .filter(Func1<UserRelationEntity, Boolean> { it.uid == uid && it.targetId == other })
      .doOnSubscribe(Action0 { execute(other) })
      .doOnError(Action1<Throwable> { suspend(other) })
      .doOnUnsubscribe(Action0 { suspend(other) })
  }

}
