/*
 * Lets a view holder's item view act as a LifecycleOwner for LiveData observers. LiveData is kept
 * by key, and this owner's observers are removed when a key is replaced or removed, or when the
 * view detaches from its window.
 */
package com.galleza.lovemeet.lifecycle

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.util.HashMap

class RecyclerViewViewHolderLifeOwner(itemView: View) : LifecycleOwner {
  private val mLifecycleRegistry = LifecycleRegistry(this)

  private val liveDataMap = HashMap<String, LiveData<*>>()

  init {
    itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewDetachedFromWindow(v: View?) {
        clear()
      }

      override fun onViewAttachedToWindow(v: View?) {}
    })
  }

  /**
   * Marks STARTED on every call, so observers bound to this owner count as active; the registry
   * never moves to a destroyed state here.
   */
  override fun getLifecycle(): Lifecycle {
    mLifecycleRegistry.markState(Lifecycle.State.STARTED)
    return this.mLifecycleRegistry
  }

  fun addLiveData(key: String, liveData: LiveData<*>) {
    // Observers on the LiveData being replaced are dropped first, so a reused key leaves no stale
    // observers behind.
    liveDataMap[key]?.apply {
      removeObservers(this@RecyclerViewViewHolderLifeOwner)
    }
    liveDataMap[key] = liveData
  }

  operator fun set(key: String, liveData: LiveData<*>) = addLiveData(key, liveData)

  fun putLiveData(key: String, liveData: LiveData<*>) = addLiveData(key, liveData)

  fun removeLiveData(key: String) {
    liveDataMap.remove(key)?.apply {
      removeObservers(this@RecyclerViewViewHolderLifeOwner)
    }
  }

  @Synchronized
  fun clear() {
    liveDataMap.values.forEach {
      it.removeObservers(this)
    }
    liveDataMap.clear()
  }
}
