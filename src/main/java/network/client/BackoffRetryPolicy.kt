/*
 * Retry policy that gives two retries, each with its own random delay from 1 to 3, then returns -1
 * for every later failure and for every response.
 */
package network.client

import kotlin.random.Random

class BackoffRetryPolicy<T> : RetryPolicy<T> {

    private val random = Random(System.currentTimeMillis())
    private val delays = arrayOf(random.nextInt(3) + 1, random.nextInt(3) + 1, -1)
    private var attempt = -1

    override fun nextDelay(lastException: Exception): Int {
        return if (attempt < delays.size - 1) {
            attempt++
            delays[attempt.coerceAtMost(delays.size - 1)]
        } else {
            -1
        }
    }

    override fun delayFor(response: T): Int {
        return -1
    }
}
