/*
 * Drops only the first onChanged per instance, tracked by firstSeen, then passes each later value
 * to onUpdate. A reused instance never skips again.
 */
package app.viewmodel

import androidx.lifecycle.Observer

/**
 * 忽略第一次回调（注册时收到的已有数据），之后的变化交给 onUpdate 处理
 */
abstract class SkipFirstObserver<T> : Observer<T> {

    private var firstSeen = false

    override fun onChanged(t: T) {
        if (!firstSeen) {
            firstSeen = true
            return
        }
        onUpdate(t)
    }


    abstract fun onUpdate(t: T)
}
