package com.galleza.lovemeet

/**
 * One shared instance, usable wherever an (Exception) -> Unit handler is expected.
 */
object RankErrorCallback : (Exception) -> Unit {
    // Rank request errors are ignored.
    override fun invoke(it: Exception) {
    }

}
