/*
 * Checks a login session and turns its outcomes into a UserCheckSessionResultModel published on
 * one LiveData. The AccountCtrl request gets a four-second timeout and is passed to watch. Failed
 * responses, empty values and errors, including the timeout, each build a fresh result model
 * carrying an error code, while a good response forwards its own value.
 */
package com.galleza.lovemeet.splash.model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.BaseViewModel
import com.quavatro.tenon.login.model.AccountCtrl
import com.quavatro.tenon.login.model.UserCheckSessionResultModel
import com.quavatro.ingkee.logger.Logger
import java.util.concurrent.TimeUnit
import rx.functions.Action1

class SplashViewModel : BaseViewModel() {

    private val checkSessionResult = MutableLiveData<UserCheckSessionResultModel>()

    /**
     * Every call returns the same LiveData, and a null response model publishes nothing to it.
     */
    fun checkLoginSession(session: String): LiveData<UserCheckSessionResultModel> {
        watch(AccountCtrl.checkSession(null, session)
                .timeout(4, TimeUnit.SECONDS)
                .subscribe(Action1 { model ->
                    model?.let {
                        if (!model.success) {
                            Logger.error("check login session failed [code:${model.errorCode}][msg:${model.errorMessage}]")
                            val resultModel = UserCheckSessionResultModel()
                            // 604 means the session has expired
                            if (model.errorCode == 604) {
                                resultModel.dm_error = 0
                                resultModel.is_expire = true
                            } else {
                                resultModel.dm_error = model.errorCode
                            }
                            resultModel.error_msg = model.errorMessage
                            checkSessionResult.value = resultModel
                            return@Action1
                        }
                        val resultData = model.value
                        if (resultData == null) {
                            val resultModel = UserCheckSessionResultModel()
                            // A successful response without a value is reported as 10002, distinct
                            // from the 10001 used for stream errors.
                            resultModel.dm_error = 10002
                            checkSessionResult.value = resultModel
                            return@Action1
                        }
                        checkSessionResult.value = model.value
                    }
                }, Action1 { throwable ->
                    val resultModel = UserCheckSessionResultModel()
                    resultModel.dm_error = 10001
                    resultModel.error_msg = Log.getStackTraceString(throwable)
                    checkSessionResult.postValue(resultModel)
                }))
        return checkSessionResult
    }
}
