package com.galleza.lovemeet.message

/**
 * Stateless singleton, so one shared instance serves as the error callback.
 */
object CheckSelfFamilyHandler : (Exception) -> Unit {

    // Failures of the family check are ignored.
    override fun invoke(exp: Exception) {
    }
}
