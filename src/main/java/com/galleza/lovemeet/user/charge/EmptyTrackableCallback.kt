/*
 * A singleton () -> Unit whose invoke does nothing, usable where a callback is required.
 */
package com.galleza.lovemeet.user.charge

internal object EmptyTrackableCallback : () -> Unit {
    operator override fun invoke() {}
}
