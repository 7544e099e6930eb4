/*
 * Adapts a lambda into a LiveData Observer and passes each nullable value through.
 */
package roll.screen

import androidx.lifecycle.Observer

class ObserverCallbackAdapter<T>(private val callback: (t: T?) -> Unit) : Observer<T> {

  override fun onChanged(data: T?) {
    callback.invoke(data)
  }
}
