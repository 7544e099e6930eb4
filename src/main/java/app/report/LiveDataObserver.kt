/*
 * An observer that forwards each LiveData value to callback and does nothing while callback is
 * null.
 */
package app.report

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class LiveDataObserver : Observer<Any> {
	var callback: ((Any?) -> Unit)? = null
	
	var liveData: LiveData<*>? = null
	
	override fun onChanged(t: Any?) {
		callback?.invoke(t)
	}
}
