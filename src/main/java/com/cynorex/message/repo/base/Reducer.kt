/*
 * Applies store actions to a versioned state on the ImRepository dispatcher. Each reduce launches
 * a coroutine that runs the action on the current state. If the result differs, it replaces the
 * state, and the shared version counter is bumped and stamped onto the new state.
 */
package com.cynorex.message.repo.base

import app.repo.ImRepository
import com.tencent.bugly.crashreport.CrashReport
import com.quavatro.ingkee.logger.Logger
import message.store.StoreAction
import message.store.Versioned
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class Reducer<T, E : Versioned<T>> {
    abstract var state: E
    var version: Long = 0

    /**
     * The lock covers only launching the coroutine; the action itself runs later on the
     * dispatcher.
     */
    @Synchronized
    fun reduce(action: StoreAction<T, E>): Job {
        return GlobalScope
            .launch(ImRepository.dispatcher) {
                // A failing action is reported and leaves the current state in place
                val newState = try {
                    action.execute(state)
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    CrashReport.postCatchedException(Exception("私信库异常", e))
                    state
                }

                // Uses E's equals: an equal result leaves version at, say, 3, while a changed one
                // sets it to 4 through setVersion.
                if (newState != this@Reducer.state) {
                    this@Reducer.state = newState
                    version++
                    state.setVersion(version)
                }

                state
            }
    }
}
