package com.galleza.lovemeet.check

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.hosts.ApiUrlHelper
import com.quavatro.ingkee.serviceinfo.HostUpdateManager

/** Lets a route go on once the hosts are known: at once, or when the host config has come in (or failed). */
class HostCheckModule : CheckModule() {

    override val name = "host"

    override fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        if (ApiUrlHelper.getInstance().isAppHostConfigured) {
            nextFlag.value = false
            return
        }
        HostUpdateManager.registerListenerAndUpdate(object : HostUpdateManager.HostUpdateListener {
            override fun onSuccess() = nextFlag.postValue(false)
            override fun onError(err: Throwable) = nextFlag.postValue(false)
        }, false)
    }
}
