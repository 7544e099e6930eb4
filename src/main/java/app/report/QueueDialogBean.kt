/*
 * Pairs a priority with a factory that, given an activity and a coroutine scope, asynchronously
 * creates a dialog or null.
 */
package app.report

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

data class QueueDialogBean(
        val priority: Int,
        val createDialogAction: (FragmentActivity, CoroutineScope) -> Deferred<DialogView?>
        // 第一个参数是 activity
        // 第二个参数是协程 scope
)
