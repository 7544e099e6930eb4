/*
 * Gives each family id one shared glue object that links lifecycle owners to family data held in a
 * single, lazily initialised FamilyModelRepository. Callers get an instance by fid, attach an
 * observer with observeFamily, then start loading with family or refresh, which run the
 * repository's strategy for that fid.
 */
package com.galleza.lovemeet.repository.family.glue

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.family.FamilyModelRepository
import com.galleza.lovemeet.repository.family.FamilyModelWrapper
import app.rx.livedata.ObservableAdapter.toLiveData
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.repository.user.glue.ObservableLiveData

class FamilyModelRepositoryGlue(internal val fid: Int) {

    fun observeFamily(owner: LifecycleOwner, observer: Observer<FamilyModelWrapper?>): LiveData<FamilyModelWrapper?> {
        val lifecycle = owner.lifecycle
        // LiveData ignores observers whose owner is destroyed, so no stream is built and an empty
        // LiveData is returned.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val strategy = repository.family(fid)

        // errors always pass through; otherwise only a changed family is emitted
        val observable = strategy.distinctUntilChanged { x, y ->
            Logger.log("FamilyModelGlue.family():$fid, ${y.isError}")
            !y.isError && x.family == y.family
        }
        val liveData = observable.toLiveData {
            FamilyModelRepositoryGlue.repository.findEntity(fid)?.let { FamilyModelWrapper(family = it) }
        }
        liveData.observe(owner, observer)
        return liveData
    }

    fun family() {
        // Does nothing when the repository has no strategy.
        repository.strategy()?.execute(fid)
    }

    /** Fetches the family again. */
    fun refresh() = family()

    companion object {

        val glue: SparseArray<FamilyModelRepositoryGlue> by lazy {
            SparseArray<FamilyModelRepositoryGlue>()
        }

        // The lazy block runs init only once, on first use by any instance.
        val repository: FamilyModelRepository by lazy {
            val repo = FamilyModelRepository.instance()
            repo.init()
            repo
        }
        
        @Synchronized
        fun getInstance(fid: Int): FamilyModelRepositoryGlue {
            // Repeat calls with the same fid return the cached object, so all callers share one
            // glue per family.
            return glue.get(fid) ?: FamilyModelRepositoryGlue(fid).apply { glue.put(fid, this) }
        }

        fun of(fid: Int) = getInstance(fid)

        operator fun get(fid: Int) = getInstance(fid)

        fun entityRepository() = repository

        /** The families' store, as the detail page's opener names it. */
        val glues get() = repository

        fun getFamilyModel(fid: Int) = getInstance(fid)
    }
}
