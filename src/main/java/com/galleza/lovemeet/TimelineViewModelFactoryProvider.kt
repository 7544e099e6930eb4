/*
 * A function object that returns a new TimelineViewModelFactory on every call.
 */
package com.galleza.lovemeet

object TimelineViewModelFactoryProvider : () -> TimelineViewModelFactory {
    override fun invoke(): TimelineViewModelFactory {
        return TimelineViewModelFactory()
    }
}
