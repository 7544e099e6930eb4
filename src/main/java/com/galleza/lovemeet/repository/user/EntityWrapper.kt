package com.galleza.lovemeet.repository.user

import app.repository.entity.EntityState

/**
 * What a repository hands its observers: the entity's data with the state and error it was
 * reported with.
 */
open class EntityWrapper(val state: Int = 0, val error: String = "") {
    /** Reported by a failed refresh: a state from EntityState.STATE_ERROR_USER up. */
    val isError: Boolean get() = state >= EntityState.STATE_ERROR_USER
}
