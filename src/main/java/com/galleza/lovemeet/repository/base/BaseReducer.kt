package com.galleza.lovemeet.repository.base

import app.repository.action.StateSnapshot

/**
 * Turns actions into states; each state that replaces the last gets the next version.
 */
abstract class BaseReducer<S : StateSnapshot, A> {

    private var version = 0L

    /**
     * Pre-increments, so the first version handed out is 1.
     */
    protected fun nextVersion(): Long = ++version

    abstract fun reduce(action: A): S

    infix fun <B : A> dispatch(action: B): S = reduce(action)
}
