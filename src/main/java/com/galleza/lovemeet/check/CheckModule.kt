package com.galleza.lovemeet.check

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.MutableLiveData

/**
 * One check the router runs, by [name], before a route that asks for it. [check] sets nextFlag
 * to true when it opened another screen instead (the route stops there), false to go on.
 */
abstract class CheckModule {

    abstract val name: String

    abstract fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?)
}
