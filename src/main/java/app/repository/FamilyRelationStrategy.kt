/*
 * Streams family relation entities for one family and user pair by filtering the relation
 * repository's observable. Hooks on subscribe, error and unsubscribe tie the stream's lifetime to
 * the strategy's per-user calls. A non-positive fid yields an error observable instead.
 */
package app.repository

import android.os.Bundle
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.FamilyRelationEntity
import com.galleza.lovemeet.repository.family.FamilyRelationRepository
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1

class FamilyRelationStrategy(private val repository: FamilyRelationRepository) : ObjectboxStrategy<FamilyRelationEntity>() {

    /**
     * Accepts an entity only when both its fid and uid equal the constructor values; e.g. with fid
     * 5 and uid 0, only entities with exactly those ids pass.
     */
    class FamilyRelationFilter(private val fid: Int, private val uid: Int) : Func1<FamilyRelationEntity, Boolean?> {
        override fun call(t: FamilyRelationEntity): Boolean? {
            return t.fid == fid && t.uid == uid
        }
    }

    override fun execute(fid: Int, uid: Int): Boolean {
        TODO("Not yet implemented")
    }

    override fun observer(fid: Int, args: Bundle): Observable<FamilyRelationEntity> {
        return when {
            fid > 0 -> {
                // A missing uid key yields 0, which then only matches entities whose uid is 0.
                val uid = args.getInt("uid", 0)

                repository.observer().filter(FamilyRelationFilter(fid, uid))
                        .doOnSubscribe(Action0 {
                            execute(fid, uid);
                        })
                        .doOnError(Action1<Throwable> {
                            // Both error and unsubscription call suspend(uid), so it runs whether
                            // the stream fails or the subscriber leaves.
                            suspend(uid)
                        })
                        .doOnUnsubscribe(Action0 {
                            suspend(uid)
                        })
            }

            else -> Observable.error(Throwable("observer fid must not <= 0.$fid"))
        }
    }
}
