/*
 * Holds the current user's family in `family`, first filled by `requestMyFamily` from the network
 * and then kept current by observing the local family repository for that fid. The view model is
 * its own LifecycleOwner: it starts in STARTED and moves to DESTROYED in `onCleared`, so the
 * repository observer lives only as long as the view model. `requestMyFamily` also saves the
 * user's family id to the user repository, with -1 when there is none. `checkRequirement` is a
 * separate network check that reports a code and message to its caller.
 */
package com.galleza.lovemeet.family

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.chatgroup.api.FamilyService
import app.chatgroup.api.toFamily
import app.chatgroup.mapper.toSimpleFamily
import app.family.livedata.observeFamily
import app.network.NetworkErrorHandler
import app.core.common.account.user.UserManager
import app.common.lib.base.utils.ObjectUtils
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.family.FamilyModelWrapper
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager

class FamilyEntryViewModel : BaseViewModel(), LifecycleOwner {
    val family = MutableLiveData<SimpleFamily>()

    var observer: LiveData<FamilyModelWrapper?>? = null

    /**
     * Starting in STARTED lets observers registered with this owner receive values immediately,
     * without any UI lifecycle.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this).apply {
        this.currentState = Lifecycle.State.STARTED
    }

    private fun observerMyFamily(fid: Int) {
        // Detaches the previous fid's observation first, so only one family source feeds `family`
        // at a time.
        observer?.removeObservers(this)
        observer = observeFamily(FamilyModelRepositoryGlue.getFamilyModel(fid), this, Observer { wrapVal ->
            wrapVal?.run {
                this@FamilyEntryViewModel.family.value = this.family.toSimpleFamily()
            }
        })
    }

    fun checkRequirement(call: (code: Int, msg: String) -> Unit) {
        RetrofitManager.request(FamilyService::class.java, { it.checkRequirement() }, {
            val message = it.message
            // Success and error both pass the result code on, and fall back to the fixed default
            // text when the server message is null or blank.
            call(it.code, if (message.isNullOrBlank()) "创建家族需土豪等级或者魅力等级达到5级以上哦" else message)
        }, {
            val message = it.message
            call(it.code, if (message.isNullOrBlank()) "创建家族需土豪等级或者魅力等级达到5级以上哦" else message)
        }, scope = viewModelScope)
    }

    fun hasMyFamily(): Boolean {
        val value = family.value
        // A null value or a fid of zero or below counts as having no family.
        return value != null && value.fid > 0
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onCleared() {
        super.onCleared()
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    fun requestMyFamily() {
        RetrofitManager.request(FamilyService::class.java, { it.getSelfFamily(1) }, { result ->
            UserModelRepositoryGlue.forCurrentUser().repository.save(
                UserModelEntity().apply {
                    this.uid = UserManager.ins().uid
                    // Stores -1 when the response carries no family, so the saved id is always
                    // set.
                    this.myFamilyId = result.data?.family?.fid ?: -1
                }
            )
            result.data?.takeIf { bean -> (bean.family?.fid ?: 0) > 0 }?.let { bean ->
                val newVal = bean.toFamily()
                val oldVal = family.value ?: SimpleFamily.EMPTY
                // An equal value skips both the LiveData update and the re-subscribe, and returns
                // only from this success lambda.
                if (ObjectUtils.equal(oldVal, newVal)) return@request
                family.value = newVal
                // Re-subscribe only when the fid actually changes; the fid here is always positive.
                if (oldVal.fid != newVal.fid) {
                    observerMyFamily(newVal.fid)
                }
            } ?: run {
                // No usable family in the response (or nothing to detach): reset to the empty family
                family.value = SimpleFamily.EMPTY
                observer?.removeObservers(this@FamilyEntryViewModel)
            }
        }, errorHandler = NetworkErrorHandler {
            // Errors with code 0 keep the current family. Any other code, including a null error,
            // clears it and stops observing.
            if (it?.code != 0) {
                family.value = SimpleFamily.EMPTY
                observer?.removeObservers(this)
            }
        }, scope = viewModelScope)
    }
}
