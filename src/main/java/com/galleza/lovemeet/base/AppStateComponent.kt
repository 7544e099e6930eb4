package com.galleza.lovemeet.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.HomeActivity
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: the one on top, and the home screen once it has started.
 */
object AppStateComponent : Application.ActivityLifecycleCallbacks {

    /** Set when the home screen is created, so routes know whether home stands under them. */
    val hasHomeStart = MutableLiveData<WeakReference<Activity>>()

    /** This component, for callers that reach it as a singleton's instance. */
    val instance: AppStateComponent
        get() = this

    private var topRef: WeakReference<Activity>? = null

    val topActivity: Activity?
        get() = topRef?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topRef = WeakReference(activity)
        if (activity is HomeActivity) {
            hasHomeStart.value = WeakReference(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        topRef = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (hasHomeStart.value?.get() === activity) {
            hasHomeStart.value = null
        }
        if (topRef?.get() === activity) {
            topRef = null
        }
    }

    private var started = 0

    /** 1 once an activity of the app is started, 0 when none is (the app went to the background). */
    val state = MutableLiveData<Int>()

    fun addObserver(observer: Observer<Int>) = state.observeForever(observer)

    fun removeObserver(observer: Observer<Int>) = state.removeObserver(observer)

    /** No activity of the app is started. */
    @JvmStatic fun isBackground(): Boolean = started <= 0
    @JvmStatic fun isForeground(): Boolean = !isBackground()

    override fun onActivityStarted(activity: Activity) {
        if (++started == 1) state.value = 1
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) state.value = 0
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
