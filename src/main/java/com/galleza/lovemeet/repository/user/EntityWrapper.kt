package com.galleza.lovemeet.repository.user

/**
 * What a repository hands its observers: the entity's data with the state and error it was
 * reported with.
 */
open class EntityWrapper(val state: Int = 0, val error: String = "")
