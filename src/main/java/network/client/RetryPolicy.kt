package network.client

interface RetryPolicy<T> {
    /**
     * The shown implementations return -1 to mean no further retry.
     */
    fun nextDelay(lastException: Exception): Int
    fun delayFor(response: T): Int
}
