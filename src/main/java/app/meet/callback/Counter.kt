/*
 * Declares a single query that returns an integer count.
 */
package app.meet.callback

interface Counter {
    fun getCount(): Int;
}
