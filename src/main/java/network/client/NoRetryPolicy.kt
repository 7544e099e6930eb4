/*
 * Retry policy that returns -1 for every failure and every response.
 */
package network.client

class NoRetryPolicy<T> : RetryPolicy<T> {

    override fun nextDelay(lastException: Exception): Int {
        return -1
    }

    override fun delayFor(response: T): Int {
        return -1
    }
}
