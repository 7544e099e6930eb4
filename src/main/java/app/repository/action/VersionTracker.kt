/*
 * Counts versions from zero; nextVersion pre-increments, so the first call returns 1.
 */
package app.repository.action

abstract class VersionTracker<S : StateSnapshot, A : StateUpdater<S, out ActionPayload<*>>> {
    private var version: Long = 0

    fun nextVersion(): Long = ++version
}
