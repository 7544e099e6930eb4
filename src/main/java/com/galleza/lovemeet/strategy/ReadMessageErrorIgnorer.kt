package com.galleza.lovemeet.strategy

/**
 * Swallows every exception; the read request passes it as Ignorable.
 */
object ReadMessageErrorIgnorer : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // Exceptions while marking a message as read are ignored.
    }
}
