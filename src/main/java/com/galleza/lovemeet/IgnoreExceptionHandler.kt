/*
 * Shared exception callback that discards the exception it receives.
 */
package com.galleza.lovemeet

val ignoreException = { it: Exception -> /* ignore */ }
