/*
 * A lambda that returns a new TimelineNotifyViewModelFactory on each call.
 */
package com.galleza.lovemeet

val TimelineNotifyViewModelFactoryProvider = {
    TimelineNotifyViewModelFactory()
}
