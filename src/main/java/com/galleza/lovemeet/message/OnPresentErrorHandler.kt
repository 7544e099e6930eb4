/*
 * Error callback that takes an exception and does nothing with it.
 */
package com.galleza.lovemeet.message

object OnPresentErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {

    }

}
